/*
 * Forms get both their look and their outgoing actions from one object. Subclasses return the
 * theme's sizes, colours, image hosts and layout type, while resource ids are resolved through the
 * stored Context. The same ActivityLauncher answers all three handler getters, so pages, actions
 * and links go through one place unless a subclass overrides a getter.
 */
package com.jallatro.template.style;

import android.content.Context;

import com.jallatro.template.model.launch.ActivityLauncher;

/**
 * How a template's form looks (layout type, sizes, colours, image hosts) and what opens the
 * screens its fields ask for. A theme gives the values; the launcher opens the screens.
 */
public abstract class TemplateStyle {

    /**
     * Used only to reach resources in getDimension and getColor.
     */
    private final Context context;

    private final ActivityLauncher launcher;

    /**
     * Both are kept for the object's whole life, and the launcher is handed out as it is, never
     * wrapped.
     */
    public TemplateStyle(Context context, ActivityLauncher launcher) {
        this.context = context;
        this.launcher = launcher;
    }

    public float getDimension(int dimenRes) {
        // Returns the dimension already converted to pixels for the current display, as
        // Resources.getDimension does.
        return context.getResources().getDimension(dimenRes);
    }

    public int getColor(int colorRes) {
        // Uses the theme-less Resources.getColor, which resolves colorRes against the Context's
        // current configuration.
        return context.getResources().getColor(colorRes);
    }

    /** Opens the pages a field leads to. */
    public ActivityLauncher getPageNavigator() {
        return launcher;
    }

    /** Takes the pictures, calls and choices a field asks for. */
    public ActivityLauncher getActionHandler() {
        return launcher;
    }

    /** Opens the links a field shows. */
    public ActivityLauncher getLinkHandler() {
        return launcher;
    }

    /** 1: fields only; 2: fields with a line between those of one group. */
    public abstract int getLayoutType();

    public abstract int getBackgroundColorRes();

    public abstract int getItemBackgroundColorRes();

    public abstract int getTitleWidth();

    public abstract int getItemWidth();

    public abstract int getItemHeight();

    public abstract float getTitleTextSize();

    public abstract int getTitleTextColor();

    public abstract float getContentTextSize();

    public abstract int getContentTextColor();

    public abstract int getHintTextColor();

    /** The colour of the mark of a required field. */
    public abstract int getMarkColor();

    public abstract int getGroupDividerColorRes();

    public abstract float getGroupDividerHeight();

    public abstract int getDividerColorRes();

    public abstract float getDividerHeight();

    public abstract float getHorizontalPadding();

    public abstract float getVerticalPadding();

    public abstract float getItemSpacing();

    public abstract int getThemeColor();

    public abstract int getSecondaryColor();

    public abstract int getButtonColor();

    public abstract int getImageSpacing();

    public abstract String getImageHost();

    public abstract String getThumbnailHost();

    public abstract String getEmptyDataTip();

    public abstract int getContentGravity();
}
