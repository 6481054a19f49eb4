/*
 * Builds the home page's section views from a list of MenuSection objects and forwards lifecycle
 * events to the ones that need them. bindSections walks each section's widgets, picks a view type
 * from each widget's widgetCode, and adds the view through the inherited addSectionView, then adds
 * a divider after each section. Views that only exist once (advert, top line, slide, PGC,
 * neighbour, notice, door) are kept in fields. Menu-list views are grouped by code in the
 * inherited sectionMap. The factory methods give each menu list the same click handling: clear the
 * item's red point, open SudukuCommonActivity when the item has child items, and otherwise route
 * through IntentRouter. onResume, onPause and onStop reach the neighbour and door views only after
 * bindSections has created them.
 */
package cn.raltero.uhome.module.home.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.raltero.uhome.R;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.ui.SudukuCommonActivity;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.advert.type.AdvertPosition;
import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.module.home.model.MenuSection;
import com.welvaza.base.module.home.view.BannerListView;
import com.welvaza.base.module.home.view.BaseHomeView;
import com.welvaza.base.module.home.view.CarouselListView;
import com.welvaza.base.module.home.view.GridListView;
import com.welvaza.base.module.home.view.IconListView;
import com.welvaza.base.module.home.view.PropertyNoticeView;
import com.welvaza.base.module.home.view.ServiceGridView;
import com.welvaza.base.module.home.view.ServiceScrollView;
import com.welvaza.base.module.home.view.YouZanView;
import com.welvaza.base.notice.store.RedPointManager;
import com.welvaza.communitysocial.module.ugc.view.AdvertView;
import com.welvaza.communitysocial.module.ugc.view.PGCView;
import com.welvaza.communitysocial.module.ugc.view.SlideView;
import com.welvaza.communitysocial.module.ugc.view.TopLineView;
import com.welvaza.communitysocial.module.ugc.view.UgcNeighbourView;
import com.welvaza.hardware.module.access.view.DoorListView;

import java.util.ArrayList;

/**
 * 首页板块
 */

public class HomeSectionView extends HomeSectionBase {

    // 广告
    private AdvertView advertView;

    // 实时信息
    private TopLineView topLineView;

    // 轮播
    private SlideView slideView;

    // PGC（首页头条）
    private PGCView pgcView;

    // 邻里圈
    private UgcNeighbourView ugcNeighbourView;

    // 物业通告
    private PropertyNoticeView propertyNoticeView;
    // 门禁
    private DoorListView doorListView;

    /**
     * @param viewType 广告位类型：首页或优化版
     */
    public HomeSectionView(Context context, ViewGroup parent, int viewType) {
        // Hands viewType to HomeSectionBase. bindSections later reads the inherited viewType field
        // to choose the advert size and position.
        super(context, parent, viewType);
    }

    /**
     * Affects only views built afterwards. An advertView already created by bindSections is not
     * rebuilt, so call this before bindSections for it to change the advert.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns null until bindSections has seen the neighbour widget code. The lifecycle methods
     * below depend on that null check.
     */
    public UgcNeighbourView getUgcNeighbourView() {
        return ugcNeighbourView;
    }

    public SlideView getSlideView() {
        return slideView;
    }

    /**
     * Null until bindSections has handled widget code 30001.
     */
    public PropertyNoticeView getPropertyNoticeView() {
        return propertyNoticeView;
    }

    /**
     * Null until bindSections has handled widget code 30003. onResume and onStop skip the door
     * calls while it is null.
     */
    public DoorListView getDoorListView() {
        return doorListView;
    }

    /**
     * 首页菜单整体绑定逻辑
     *
     */
    public void bindSections(ArrayList<MenuSection> data) {
        // 底部分隔线
        View dividerView;
        // A null or empty list does nothing at all: sectionMap and the view fields keep their
        // previous contents. A non-empty list first clears sectionMap, so the grouping reflects
        // only this data.
        if (data != null && data.size() > 0) {
            sectionMap.clear();
            for (int i = 0; i < data.size(); i++) {
                MenuSection section = data.get(i);
                // Each widget yields at most one view, added in list order. A widgetCode matching
                // none of the branches adds nothing and is skipped silently.
                for (int j = 0; j < section.widgets.size(); j++) {
                    String widgetCode = section.widgets.get(j).widgetCode;
                    // 广告
                    if ("20003".equals(widgetCode)) {
                        // The result is cast to AdvertView, and createAdvertView returns null for
                        // a viewType other than the two advert positions. If a code repeats, every
                        // view is added but the field keeps only the last one. The same holds for
                        // the other single-view fields.
                        advertView = (AdvertView) createAdvertView(viewType);
                        addSectionView(advertView);
                        // 实时信息
                    } else if ("20004".equals(widgetCode)) {
                        topLineView = (TopLineView) createTopLineView();
                        addSectionView(topLineView);
                        // 轮播
                    } else if ("20005".equals(widgetCode)) {
                        slideView = (SlideView) createSlideView();
                        addSectionView(slideView);
                        // PGC
                    } else if ("20006".equals(widgetCode)) {
                        pgcView = (PGCView) createPgcView();
                        addSectionView(pgcView);
                        // 邻里圈
                    } else if ("20009".equals(widgetCode)) {
                        ugcNeighbourView = (UgcNeighbourView) createUgcNeighbourView();
                        addSectionView(ugcNeighbourView);
                        // 图片轮播
                    } else if ("20008".equals(widgetCode)) {
                        // Builds the list from the widget's items, passing the section's disGroup
                        // and the widget code as the factory's two string arguments. Its listener
                        // is already attached, so only its root view needs adding.
                        BannerListView bannerView = createCarouselList(section.widgets.get(j).items, section.disGroup, widgetCode);
                        addSectionView(bannerView.getView());
                        // The first view for a code creates the list and later ones append to it.
                        // For example, two sections that each hold a 20008 widget leave
                        // sectionMap.get("20008") with two BannerListViews in page order. The same
                        // pattern is used for 20007, 20010, 20011, 20099 and 30004.
                        if (sectionMap.containsKey("20008")) {
                            sectionMap.get("20008").add(bannerView);
                        } else {
                            ArrayList<BaseHomeView<MenuItem>> list = new ArrayList<>();
                            list.add(bannerView);
                            sectionMap.put("20008", list);
                        }
                        // 横滑图标菜单
                    } else if ("20007".equals(widgetCode)) {
                        IconListView iconListView = createBannerList(section.widgets.get(j).items, section.disGroup, widgetCode);
                        addSectionView(iconListView.getView());
                        if (sectionMap.containsKey("20007")) {
                            sectionMap.get("20007").add(iconListView);
                        } else {
                            ArrayList<BaseHomeView<MenuItem>> list = new ArrayList<>();
                            list.add(iconListView);
                            sectionMap.put("20007", list);
                        }
                        // 横滑卡片菜单逻辑处理
                    } else if ("20010".equals(section.widgets.get(j).widgetCode)) {
                        // The resulting ServiceScrollView has a click listener that receives the
                        // item object directly instead of looking it up by position.
                        ServiceScrollView cardView = createCardList(section.widgets.get(j).items, section.disGroup,
                                widgetCode);
                        addSectionView(cardView.getView());
                        if (sectionMap.containsKey("20010")) {
                            sectionMap.get("20010").add(cardView);
                        } else {
                            ArrayList<BaseHomeView<MenuItem>> list = new ArrayList<>();
                            list.add(cardView);
                            sectionMap.put("20010", list);
                        }
                        // 磁贴菜单
                    } else if ("20011".equals(section.widgets.get(j).widgetCode)) {
                        GridListView tileTypeView = createTileList(section.widgets.get(j).items, section.disGroup,
                                widgetCode);
                        addSectionView(tileTypeView.getView());
                        if (sectionMap.containsKey("20011")) {
                            sectionMap.get("20011").add(tileTypeView);
                        } else {
                            ArrayList<BaseHomeView<MenuItem>> list = new ArrayList<>();
                            list.add(tileTypeView);
                            sectionMap.put("20011", list);
                        }
                        // 轮播图标菜单
                    } else if ("20099".equals(section.widgets.get(j).widgetCode)) {
                        // The local is named iconListView, but this branch builds a
                        // CarouselListView through createIconList.
                        CarouselListView iconListView = createIconList(section.widgets.get(j).items, section.disGroup, widgetCode);
                        addSectionView(iconListView.getView());
                        if (sectionMap.containsKey("20099")) {
                            sectionMap.get("20099").add(iconListView);
                        } else {
                            ArrayList<BaseHomeView<MenuItem>> list = new ArrayList<>();
                            list.add(iconListView);
                            sectionMap.put("20099", list);
                        }

                        // 物业通告
                    } else if ("30001".equals(widgetCode)) {
                        // The notice view is added directly, like the advert and UGC views, rather
                        // than through getView().
                        propertyNoticeView = (PropertyNoticeView) createPropertyNoticeView();
                        addSectionView(propertyNoticeView);
                        // 有赞商城
                    } else if ("30002".equals(widgetCode)) {
                        // Uses only the first item, at a fixed 750 by 180. A widget with an empty
                        // items list adds no view.
                        if (section.widgets.get(j).items.size() > 0) {
                            addSectionView(createYouZanView(section.widgets.get(j).items.get(0), 750, 180));
                        }
                        // 门禁
                    } else if ("30003".equals(widgetCode)) {
                        // Built inline rather than by a factory. It is stored so that onResume and
                        // onStop can reach it.
                        doorListView = new DoorListView(context);
                        addSectionView(doorListView);
                    } else if ("30004".equals(section.widgets.get(j).widgetCode)) {
                        // 卡券
                        ServiceGridView cardView = createCouponList(section.widgets.get(j).items, section.disGroup,
                                widgetCode);
                        addSectionView(cardView.getView());
                        if (sectionMap.containsKey("30004")) {
                            sectionMap.get("30004").add(cardView);
                        } else {
                            ArrayList<BaseHomeView<MenuItem>> list = new ArrayList<>();
                            list.add(cardView);
                            sectionMap.put("30004", list);
                        }
                    }
                }
                // 添加板块底边分隔线
                dividerView = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, dividerHeight);
                // Only dividers between sections get full width and dividerHeight. With three
                // sections, the dividers after sections 0 and 1 get these params, while the one
                // after section 2 is added without params of its own.
                if (i < data.size() - 1) {
                    dividerView.setLayoutParams(layoutParams);
                }
                addSectionView(dividerView);
            }
        }
    }

    /**
     * 广告
     *
     */
    public View createAdvertView(int viewType) {
        // FIRST_PAGE builds a 750 by 374 advert with its matching default image, and OPTIMIZATION
        // builds a 750 by 240 one. Any other viewType returns null.
        return AdvertPosition.FIRST_PAGE.getValue() == viewType ? new AdvertView(context, AdvertPosition.FIRST_PAGE.getValue(), 750, 374, 0,
                R.drawable.pic_default_750x374) : AdvertPosition.OPTIMIZATION.getValue() == viewType ? new AdvertView(context,
                AdvertPosition.OPTIMIZATION.getValue(), 750, 240, 0, R.drawable.pic_default_750x240) : null;
    }

    /**
     * 横滑插图样式
     */
    public ServiceScrollView createCardList(ArrayList<MenuItem> items, String disGroup, String widgetCode) {
        // Each click clears the item's red point through RedPointManager by settingsId. It then
        // opens SudukuCommonActivity with serviceName and childItems when there are child items,
        // or otherwise calls IntentRouter.openHomeEntry. Any exception from routing is printed and
        // swallowed, so a failed route leaves the page as it is. A null item is ignored.
        ServiceScrollView cardListView = new ServiceScrollView(context, disGroup, widgetCode, 0);
        cardListView.setItems(items);
        cardListView.setOnMenuClickListener(new ServiceScrollView.OnMenuClickListener() {
            @Override
            public void onMenuClick(int position, View itemView, Object item) {
                MenuItem menuItem = (MenuItem) item;
                if (menuItem != null) {
                    // 清除小红点
                    RedPointManager.getInstance().clearResCode(menuItem.settingsId);
                    // 判断是否有二级子菜单
                    if (menuItem.childItems != null && menuItem.childItems.size() > 0) {
                        SudukuCommonActivity.start(context, menuItem.serviceName, menuItem.childItems);
                    } else {
                        try {
                            IntentRouter.openHomeEntry(context, menuItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return cardListView;
    }

    /**
     * 磁贴菜单
     */
    public GridListView createTileList(final ArrayList<MenuItem> items, String disPlayId, String disGroup) {
        // The listener closes over the same items list passed to setItems and reads it by adapter
        // position. The position must therefore match that list's order.
        GridListView tileList = new GridListView(context, disPlayId, disGroup, 0);
        tileList.setItems(items);
        tileList.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem menuItem = (MenuItem) items.get(position); // 清除小红点
                if (menuItem != null) {
                    RedPointManager.getInstance().clearResCode(menuItem.settingsId);
                    // Hides the red point on the clicked cell at once, in addition to clearing its
                    // stored state. The icon and banner lists only clear the stored state.
                    view.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
                    // 判断是否有二级子菜单
                    if (menuItem.childItems != null && menuItem.childItems.size() > 0) {
                        SudukuCommonActivity.start(context, menuItem.serviceName, menuItem.childItems);
                    } else {
                        try {
                            IntentRouter.openHomeEntry(context, menuItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return tileList;
    }

    /**
     * 横滑图标菜单
     */
    public IconListView createBannerList(final ArrayList<MenuItem> items, String disPlayId, String disGroup) {
        // Has the same click flow as the tile list, looked up by position in the captured items,
        // but leaves the cell's red point view untouched.
        IconListView iconListView = new IconListView(context, disPlayId, disGroup, 0);
        iconListView.setItems(items);
        iconListView.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem menuItem = (MenuItem) items.get(position); // 清除小红点
                if (menuItem != null) {
                    RedPointManager.getInstance().clearResCode(menuItem.settingsId);
                    // 判断是否有二级子菜单
                    if (menuItem.childItems != null && menuItem.childItems.size() > 0) {
                        SudukuCommonActivity.start(context, menuItem.serviceName, menuItem.childItems);
                    } else {
                        try {
                            IntentRouter.openHomeEntry(context, menuItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return iconListView;
    }

    /**
     * 图片轮播样式
     *
     */
    public BannerListView createCarouselList(final ArrayList<MenuItem> items, String disPlayId, String disGroup) {
        // Handles clicks like the icon list, by position in the captured items list, with child
        // items opening SudukuCommonActivity and others routed through IntentRouter.
        BannerListView carouselList = new BannerListView(context, disPlayId, disGroup, 0);
        carouselList.setItems(items);
        carouselList.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem menuItem = (MenuItem) items.get(position); // 清除小红点
                if (menuItem != null) {
                    RedPointManager.getInstance().clearResCode(menuItem.settingsId);
                    // 判断是否有二级子菜单
                    if (menuItem.childItems != null && menuItem.childItems.size() > 0) {
                        SudukuCommonActivity.start(context, menuItem.serviceName, menuItem.childItems);
                    } else {
                        try {
                            IntentRouter.openHomeEntry(context, menuItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return carouselList;
    }

    public View createPgcView() {
        // Requires the context to be a BaseActivity, because it is cast to get the support
        // FragmentManager. Any other Context throws ClassCastException when a PGC widget is bound.
        return new PGCView(context, ((BaseActivity) context).getSupportFragmentManager());
    }

    public View createSlideView() {
        return new SlideView(context, 0);
    }

    public View createTopLineView() {
        return new TopLineView(context, 0);
    }

    public View createUgcNeighbourView() {
        return new UgcNeighbourView(context);
    }

    /**
     * 轮播图标菜单
     */
    public CarouselListView createIconList(final ArrayList<MenuItem> items, String disPlayId, String disGroup) {
        CarouselListView iconListView = new CarouselListView(context, disPlayId, disGroup, 0);
        iconListView.setItems(items);
        iconListView.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Clicks whose position is at or beyond items.size() are ignored. This is the only
                // menu list here that checks the position before reading the list.
                if (position < items.size()) {
                    MenuItem menuItem = (MenuItem) items.get(position);
                    // 清除小红点
                    if (menuItem != null) {
                        RedPointManager.getInstance().clearResCode(menuItem.settingsId);
                        // 判断是否有二级子菜单
                        if (menuItem.childItems != null && menuItem.childItems.size() > 0) {
                            SudukuCommonActivity.start(context, menuItem.serviceName, menuItem.childItems);
                        } else {
                            try {
                                IntentRouter.openHomeEntry(context, menuItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        return iconListView;
    }

    /**
     * 卡券
     *
     */
    public ServiceGridView createCouponList(final ArrayList<MenuItem> items, String disPlayId, String disGroup) {
        // Shares the tile list's behaviour: lookup by position, immediate hiding of the cell's
        // iv_red_point, then the child-item or router branch.
        ServiceGridView couponList = new ServiceGridView(context, disPlayId, disGroup, 0);
        couponList.setItems(items);
        couponList.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem menuItem = (MenuItem) items.get(position); // 清除小红点
                if (menuItem != null) {
                    RedPointManager.getInstance().clearResCode(menuItem.settingsId);
                    view.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
                    // 判断是否有二级子菜单
                    if (menuItem.childItems != null && menuItem.childItems.size() > 0) {
                        SudukuCommonActivity.start(context, menuItem.serviceName, menuItem.childItems);
                    } else {
                        try {
                            IntentRouter.openHomeEntry(context, menuItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return couponList;
    }

    /**
     * 物业通告
     *
     */
    public View createPropertyNoticeView() {
        return new PropertyNoticeView(context);
    }

    /**
     * 有赞商城
     *
     */
    private YouZanView createYouZanView(MenuItem item, int width, int height) {
        // Width and height come from the caller. bindSections passes 750 and 180.
        return new YouZanView(context, item, width, height);
    }

    @Override
    public void onResume() {
        // The base class resumes first. Then neighbour auto-refresh restarts and the door list
        // resumes, each only if bindSections created it.
        super.onResume();
        if (getUgcNeighbourView() != null) {
            getUgcNeighbourView().startAutoRefresh();
        }
        if (getDoorListView() != null) {
            getDoorListView().resume();
        }
    }

    @Override
    public void onPause() {
        // Only the neighbour auto-refresh stops on pause. The door list keeps running until
        // onStop.
        super.onPause();
        if (getUgcNeighbourView() != null) {
            getUgcNeighbourView().stopAutoRefresh();
        }
    }

    @Override
    public void onStop() {
        // Stops the door list after the base class, pairing with its resume call in onResume.
        super.onStop();
        if (getDoorListView() != null) {
            getDoorListView().stop();
        }
    }

}
