/*
 * Puts a HomeSectionView into the list's header view and forwards calls to it. For a new menu
 * load, call refresh() to empty the header and then setData to build it again. refresh(sections)
 * instead updates the items of menus already bound, and the lifecycle calls pass straight through
 * to the section view.
 */
package cn.raltero.uhome.module.home.helper;

import android.content.Context;
import android.widget.LinearLayout;

import cn.raltero.uhome.module.home.section.HomeSectionView;

import com.welvaza.base.module.advert.type.AdvertPosition;
import com.welvaza.base.module.home.model.MenuSection;
import com.welvaza.communitysocial.module.ugc.view.SlideView;

import java.util.ArrayList;

/**
 * The home tab's header above the feed: the community's sections, bound in the header view of the
 * list, under the fixed top bar.
 */
public class HomeHeaderHelper {

    private final HomeSectionView sectionView;

    /**
     * The section view is built into headerView only, with the given gap between sections.
     */
    public HomeHeaderHelper(Context context, LinearLayout topFixLayout, LinearLayout headerView, int dividerHeight) {
        sectionView = new HomeSectionView(context, headerView, dividerHeight);
        // Tags the sections with the value of the first page's advert position.
        sectionView.setViewType(AdvertPosition.FIRST_PAGE.getValue());
    }

    /** Binds the sections of a menu load. */
    public void setData(ArrayList<MenuSection> sections) {
        sectionView.bindSections(sections);
    }

    /** Drops the sections bound before, ahead of a new menu load. */
    public void refresh() {
        sectionView.reset();
    }

    /** Gives the bound menus their items again, with their red points. */
    public void refresh(ArrayList<MenuSection> sections) {
        sectionView.refreshMenu(sections);
    }

    /**
     * Null where the bound sections hold no slide view.
     */
    public SlideView getSlideView() {
        return sectionView.getSlideView();
    }

    /** The feed below is refreshed when the header holds the slides that refresh with it. */
    public boolean needsRefresh() {
        return getSlideView() != null;
    }

    /**
     * Passes the screen's resume to the sections.
     */
    public void onResume() {
        sectionView.onResume();
    }

    /**
     * Passes the screen's pause to the sections.
     */
    public void onPause() {
        sectionView.onPause();
    }
}
