/*
 * Holds the state that section subclasses share: the parent view the sections go into, the gap
 * between sections, a view type, and a map from widget code to the menu views bound for that code.
 * reset() empties both the parent and the map before a new bind. refreshMenu then matches a later
 * load to those views by code and position, so the views are updated in place instead of being
 * rebuilt.
 */
package cn.raltero.uhome.module.home.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.module.home.model.MenuSection;
import com.welvaza.base.module.home.model.MenuWidget;
import com.welvaza.base.module.home.view.BaseHomeView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The frame of a home section list: the parent the section views are added to, the gap between
 * sections and the menu views kept by widget code, so that a later menu load refreshes them in
 * place.
 */
public class HomeSectionBase {

    protected final Context context;
    protected final ViewGroup parent;
    protected final int dividerHeight;
    /**
     * Set through the header helper; this class itself never reads it.
     */
    protected int viewType;
    /**
     * Widget code to its menu views, in the order subclasses bind them.
     */
    protected final HashMap<String, ArrayList<BaseHomeView<MenuItem>>> sectionMap = new HashMap<>();

    public HomeSectionBase(Context context, ViewGroup parent, int dividerHeight) {
        this.context = context;
        this.parent = parent;
        this.dividerHeight = dividerHeight;
    }

    /**
     * A null view is skipped, so a section that builds nothing adds no view.
     */
    protected void addSectionView(View view) {
        if (view != null) {
            parent.addView(view);
        }
    }

    /** Removes the bound sections, so that the next bind starts from an empty parent. */
    public void reset() {
        parent.removeAllViews();
        sectionMap.clear();
    }

    /** Gives the menu views bound before the items of the same widget codes, in bind order. */
    public void refreshMenu(ArrayList<MenuSection> data) {
        if (data == null) {
            return;
        }
        // Counts, per widget code, how many widgets with that code this pass has met.
        HashMap<String, Integer> next = new HashMap<>();
        for (MenuSection section : data) {
            for (MenuWidget widget : section.widgets) {
                ArrayList<BaseHomeView<MenuItem>> views = sectionMap.get(widget.widgetCode);
                // A widget whose code was never bound is skipped; it is not added.
                if (views == null) {
                    continue;
                }
                // With two sections that each hold widget code "A", the first "A" updates views[0]
                // and the second updates views[1].
                int index = next.containsKey(widget.widgetCode) ? next.get(widget.widgetCode) : 0;
                // Widgets beyond the number of bound views are skipped, although the count still
                // moves on.
                if (index < views.size()) {
                    views.get(index).setData(widget.items);
                }
                next.put(widget.widgetCode, index + 1);
            }
        }
    }

    /**
     * Empty lifecycle hooks for subclasses to override.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
