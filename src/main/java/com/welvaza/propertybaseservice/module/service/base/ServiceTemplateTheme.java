/*
 * Supplies the sizes, colours and image hosts that the template layout uses for the regular
 * service forms, as a TemplateStyle. Every value is fixed except the image hosts, which read
 * ApiConfig.picUrl on each call, so a later change to that setting shows up in later calls.
 */
package com.welvaza.propertybaseservice.module.service.base;

import android.content.Context;
import android.view.Gravity;

import com.welvaza.propertybaseservice.R;
import com.welvaza.base.config.ApiConfig;
import com.jallatro.template.model.launch.ActivityLauncher;
import com.jallatro.template.style.TemplateStyle;

/**
 * Template style with layout type 2, fixed x88 row height, x20 gaps between groups and x1
 * dividers. Images load from the picture server's address (a setting) and thumbnails from its "/small" path.
 */
public class ServiceTemplateTheme extends TemplateStyle {

    public ServiceTemplateTheme(Context context, ActivityLauncher launcher) {
        super(context, launcher);
    }

    @Override
    public int getLayoutType() {
        return 2;
    }

    /**
     * Methods whose names end in Res return a resource id. The others return values already
     * resolved through getColor or getDimension.
     */
    @Override
    public int getBackgroundColorRes() {
        return R.color.white;
    }

    @Override
    public int getItemBackgroundColorRes() {
        return R.color.white;
    }

    /**
     * Casting the float dimension to int drops the fraction, so 188.6 pixels becomes 188.
     */
    @Override
    public int getTitleWidth() {
        return (int) getDimension(R.dimen.x188);
    }

    @Override
    public int getItemWidth() {
        return -1;
    }

    @Override
    public int getItemHeight() {
        return (int) getDimension(R.dimen.x88);
    }

    /**
     * Title and content both use x32 text in gray1, so only hints and marks differ in colour.
     */
    @Override
    public float getTitleTextSize() {
        return getDimension(R.dimen.x32);
    }

    @Override
    public int getTitleTextColor() {
        return getColor(R.color.gray1);
    }

    @Override
    public float getContentTextSize() {
        return getDimension(R.dimen.x32);
    }

    @Override
    public int getContentTextColor() {
        return getColor(R.color.gray1);
    }

    @Override
    public int getHintTextColor() {
        return getColor(R.color.gray4);
    }

    @Override
    public int getMarkColor() {
        return getColor(R.color.color_s2);
    }

    @Override
    public int getGroupDividerColorRes() {
        return R.color.more_light_gray;
    }

    @Override
    public float getGroupDividerHeight() {
        return getDimension(R.dimen.x20);
    }

    @Override
    public int getDividerColorRes() {
        return R.color.divider_color_l;
    }

    @Override
    public float getDividerHeight() {
        return getDimension(R.dimen.x1);
    }

    @Override
    public float getHorizontalPadding() {
        return getDimension(R.dimen.x30);
    }

    @Override
    public float getVerticalPadding() {
        return getDimension(R.dimen.x20);
    }

    @Override
    public float getItemSpacing() {
        return getDimension(R.dimen.x22);
    }

    @Override
    public int getThemeColor() {
        return getColor(R.color.color_theme);
    }

    @Override
    public int getSecondaryColor() {
        return getColor(R.color.color_s3);
    }

    @Override
    public int getButtonColor() {
        return getColor(R.color.color_theme);
    }

    @Override
    public int getImageSpacing() {
        return (int) getDimension(R.dimen.x20);
    }

    @Override
    public String getImageHost() {
        return ApiConfig.picUrl;
    }

    /**
     * Thumbnails use the same host with "/small" appended directly: with picUrl P the result is P
     * + "/small".
     */
    @Override
    public String getThumbnailHost() {
        return ApiConfig.picUrl + "/small";
    }

    /**
     * Fixed Chinese text meaning the initialization data is empty, returned directly instead of
     * from a string resource.
     */
    @Override
    public String getEmptyDataTip() {
        return "初始化数据为空";
    }

    /**
     * LEFT and TOP are combined into one bitmask, so content sits at the top-left of its area.
     */
    @Override
    public int getContentGravity() {
        return Gravity.LEFT | Gravity.TOP;
    }
}
