/*
 * Shows a share feed tab: a header of menu sections above an XListView of FeedItems, plus a
 * sign-in entry and a mall button. initView fetches the cached feed pages (request 61003) and the
 * menu (1090 remotely when online, else 1092 locally, with 1092 also as the fallback when 1090
 * fails). Menu results rebuild the header, which may start list.autoRefresh. The first refresh
 * requests recommendations (61001) and later ones the share list (61002); both insert new items at
 * the top of contentList, while loadNextPage appends cached pages at the bottom. Every result
 * arrives in onRequestFinished or onRequestFailed keyed by request code, and the handler's message
 * 0 re-applies red-point read flags to the header.
 */
package cn.raltero.uhome.module.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.log.Logger;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtils;
import cn.raltero.framework.util.ScreenUtils;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.home.helper.HomeHeaderHelper;

import com.raltero.analysis.event.EventCode;
import com.raltero.view.xlistview.XListView;
import com.welvaza.base.config.ApiConfig;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.module.home.menu.HomeMenuController;
import com.welvaza.base.module.home.model.MenuSection;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.notice.NoticeCallback;
import com.welvaza.base.notice.store.RedPointManager;
import com.welvaza.base.notice.receiver.JPushReceiver;
import com.welvaza.base.type.AdSlot;
import com.welvaza.base.user.BottomMenuStore;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.module.actmanage.api.ActManageApi;
import com.welvaza.communitysocial.module.actmanage.model.SignInfo;
import com.welvaza.communitysocial.module.feed.request.FeedApi;
import com.welvaza.communitysocial.module.bbs.util.PostNavigator;
import com.welvaza.communitysocial.module.bbs.type.PostLayout;
import com.welvaza.communitysocial.module.feed.adapter.CommunityFeedAdapter;
import com.welvaza.communitysocial.module.feed.model.ChannelFeedResponse;
import com.welvaza.communitysocial.module.feed.model.FeedItem;
import com.welvaza.communitysocial.module.ugc.view.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
public class ShareV2Activity extends BaseActivity implements View.OnClickListener,NoticeCallback,JPushReceiver.PushListener {
    private LinearLayout headerView;
    private XListView listView;
    /**
     * Created lazily by whichever of updateHeader or updateNoticeHeader runs first; both reuse it
     * afterwards.
     */
    private HomeHeaderHelper headerHelper;
    private LinearLayout topFixLayout;
    /**
     * Read from headerHelper in updateHeader; non-first refreshes reload its slides, and notice
     * 3018 nulls it before the menu reloads.
     */
    private SlideView slideView;
    private CommunityFeedAdapter listAdapter;
    /**
     * Visible only when request 44014 reports status "1" and type "2"; its tag carries the
     * activity id that onClick reads.
     */
    private LinearLayout signLayout;

    // 菜单数据
    private ArrayList<MenuSection> noticeList = new ArrayList<MenuSection>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                noticeList = RedPointManager.getInstance().applyReadFlags(noticeList);
                updateNoticeHeader();
            }
        }
    };

    /**
     * Decides what the next list refresh sends: true only until the first refresh, which asks for
     * recommendations (61001); later refreshes fetch the share list (61002). onBottomLineClick
     * also clears it.
     */
    private boolean firstLoad = true;
    /**
     * Index into pagedContents of the next page loadNextPage appends; resetAndLoad sets it back to
     * 0.
     */
    private int pageIndex = 0;
    /**
     * Cleared once the cached pages run out; while true, a 61002 result re-checks whether
     * pull-to-load stays enabled.
     */
    boolean hasMore = true;

    /**
     * Set before each programmatic jump to position 0 (marker click, bottom-line click, notice
     * 3043) so the scroll listener refreshes once the top is reached.
     */
    private boolean scrollToTopPending = false;
    private XListView.OnXScrollListener scrollListener = new XListView.OnXScrollListener() {

        @Override
        public void onXScrolling(int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState, int scrollY) {
            // Waits until the jump has really reached the top before calling
            // listView.autoRefresh(). The flag is cleared first, so this fires once per jump.
            if (listView != null && firstVisibleItem == 0 && scrollToTopPending) {
                scrollToTopPending = false;
                listView.autoRefresh();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //跳出页面
            if(contentList != null && contentList.size() > 0) {
                // Positions count the list's header views first, so the feed index is position
                // minus getHeaderViewsCount() and clicks on headers are ignored. Example: with 2
                // header views, position 5 opens contentList.get(3).
                if (position >= listView.getHeaderViewsCount()) {
                    FeedItem item = contentList.get(position - listView.getHeaderViewsCount());
                    // MIDDLE_REFRESH marks the divider item inserted after new recommendations;
                    // tapping it jumps to the top and, through scrollToTopPending, starts a
                    // refresh instead of opening a post.
                    if (item.getPictorialStyle() == PostLayout.MIDDLE_REFRESH.getCode()) {
                        scrollToTopPending = true;
                        listView.setSelection(0);
                        listView.invalidate();
                        AnalysisHelper.track(ShareV2Activity.this, EventCode.PGC_LST_SEE);
                    } else {
                        PostNavigator.open(ShareV2Activity.this, item);
                    }
                }
            }
        }
    };

    /**
     * Passed to the adapter at construction; every change made to it here is followed by
     * refreshAdPositions and notifyDataSetChanged.
     */
    private List<FeedItem> contentList = new ArrayList<FeedItem>();

    @Override
    protected void initView() {
        super.initView();
        UserService.getInstance().addListener(this);
        setContentView(R.layout.share_layout_v2);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_share);
        TextView menuBtn = ((TextView) findViewById(R.id.menu_btn));
        menuBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_onlinemall, 0, 0, 0);
        menuBtn.setVisibility(View.VISIBLE);
        menuBtn.setOnClickListener(this);

        signLayout = (LinearLayout) findViewById(R.id.sign_btn);
        signLayout.setOnClickListener(this);
        JPushReceiver.addListener(this);
        topFixLayout = ((LinearLayout) this.findViewById(R.id.top_fix_layout));
        listView = ((XListView) this.findViewById(R.id.xlistview));
        // Inflated without a parent and added as a list header; headerHelper later fills it
        // together with topFixLayout.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_headerview, null);

        listView.addHeaderView(headerView);

        listAdapter = new CommunityFeedAdapter(this, contentList, false, AdSlot.AD_ID_SHARE.getAdId());

        listView.setAdapter(listAdapter);
        // Refreshes are stopped explicitly by stopRefreshDelayed or onRequestFailed; pull-to-load
        // stays off until hasMorePages or a 61002 result finds cached pages.
        listView.setRefreshAutoStopEnable(false);
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onManualRefresh() {
                AnalysisHelper.track(ShareV2Activity.this, EventCode.MAN_REF);
            }

            @Override
            public void onRefresh() {
                // Only the very first refresh asks for recommendations; the flag flips after
                // requestRecommendList is called, so every later refresh, manual or automatic,
                // loads the share list and reloads the slides.
                if (firstLoad) {
                    requestRecommendList();
                    firstLoad = false;
                }else {
                    requestShareList();
                    if (slideView != null) {
                        slideView.loadSlides();
                    }
                }
            }

            @Override
            public void onRefreshComplete() {
            }

            @Override
            public void onLoadMore() {
                // Load-more does not hit the server: after 500 ms it appends the next cached page.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 500);
            }

            @Override
            public void onBottomLineClick() {
                // Clearing firstLoad makes the refresh started once the list reaches the top go
                // through requestShareList.
                firstLoad = false;
                scrollToTopPending = true;
                listView.setSelection(0);
                listView.invalidate();
                AnalysisHelper.track(ShareV2Activity.this, EventCode.PGC_BTM);
            }
        });

        listView.setOnScrollViewListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        // Guards the cached-page request so it is sent at most once per activity instance.
        if (!loaded) {
            loaded = true;
            resetAndLoad();
        }

        // 加载顶部菜单
        loadMenu();
    }

    // 加载菜单信息
    private void loadMenu() {
        requestMenu();
    }

    @Override
    protected void onRequestFinished(Request request, Response response) {
        super.onRequestFinished(request, response);
        // Each result is routed by the code its request was sent with; the menu, sign-in, feed and
        // page branches below do not depend on each other.
        int code = request.getCode();
        if (code == 1090) {
            // 远程拉取顶部菜单
            noticeList.clear();
            // A non-zero response code falls back to the local menu (1092) with the same
            // parameters minus appCode; that result re-enters this method with noticeList already
            // cleared.
            if (response.getCode() == 0) {
                Object obj = response.getData();
                if (obj != null && obj instanceof ArrayList) {
                    noticeList.addAll((ArrayList<MenuSection>) obj);
                }
                // updateHeader rebuilds the header from the new list; reprocessStoredCodes runs
                // next, and message 0 applies the read flags 500 ms later.
                updateHeader();
                RedPointManager.getInstance().reprocessStoredCodes();
                handler.sendEmptyMessageDelayed(0, 500);
            } else {
                // 加载请求本地缓存
                Map<String, String> params = new HashMap<String, String>();
                params.put("menuVersion", "1");
                params.put("menuSid", BottomMenuStore.getInstance().getTabMenuSid("TAB_SHARE"));
                params.put("settingsId",BottomMenuStore.getInstance().getTabSettingsId("TAB_SHARE"));
                sendRequest(HomeMenuController.getInstance(), 1092, params);
            }
        } else if (code == 44014){
            if (response.getCode() == 0) {
                Object obj = response.getData();
                if (obj != null) {
                    SignInfo signInfo = (SignInfo) obj;
                    // Shown only for status "1" with type "2"; any other status or type, null data
                    // or a non-zero response code hides the entry.
                    if (!TextUtils.isEmpty(signInfo.status) && "1".equals(signInfo.status)) {
                        if (!TextUtils.isEmpty(signInfo.type) && "2".equals(signInfo.type)) {
                            signLayout.setVisibility(View.VISIBLE);
                            signLayout.setTag(String.valueOf(signInfo.activityId));
                        } else {
                            signLayout.setVisibility(View.GONE);
                        }
                    } else {
                        signLayout.setVisibility(View.GONE);
                    }
                } else {
                    signLayout.setVisibility(View.GONE);
                }
            } else {
                signLayout.setVisibility(View.GONE);
            }
        } else if (code == 1092) {
            // 本地拉取顶部菜单数据
            noticeList.clear();
            // Handled like the remote menu, except that a failure here only logs: noticeList stays
            // empty and the header is not rebuilt.
            if (response.getCode() == 0) {
                Object obj = response.getData();
                if (obj != null && obj instanceof ArrayList) {
                    noticeList.addAll((ArrayList<MenuSection>) obj);
                }
                updateHeader();
                RedPointManager.getInstance().reprocessStoredCodes();
                handler.sendEmptyMessageDelayed(0, 500);
            } else {
                Logger.log("TAG", "本地缓存菜单数据异常");
            }
        } else if(code == 61001) {
            if (response.getCode() == 0) {
                ChannelFeedResponse.FeedData data = ((ChannelFeedResponse.FeedData) response.getData());
                List<FeedItem> recommendList = data.getRecommendList();
                if(recommendList != null && recommendList.size() > 0) {

                    // hasMorePages also toggles pull-to-load, and when pages have run out it shows
                    // the bottom line and clears hasMore. With pages left, a MIDDLE_REFRESH marker
                    // is appended after the recommendations so it sits between them and the older
                    // items.
                    if (hasMorePages()) {
                        FeedItem feedItem = new FeedItem();
                        feedItem.setTitle(getResources().getString(R.string.pgc_list_refresh_tip01));
                        feedItem.setPictorialStyle(PostLayout.MIDDLE_REFRESH.getCode());
                        recommendList.add(feedItem);
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setShowBottomLine(true);
                        listView.setPullLoadEnable(false);
                    }
                    // Recommendations go in at index 0, ahead of everything already shown; ad
                    // positions are recomputed before notifying because all later indices have
                    // shifted.
                    contentList.addAll(0, recommendList);
                    listView.setStateRefresed(getResources().getString(R.string.str_header_desc_recom) + recommendList.size() + getResources().getString(R.string.str_header_desc_contents));
                    listAdapter.refreshAdPositions();
                    listAdapter.notifyDataSetChanged();
                    AnalysisHelper.track(this, EventCode.SHR_SYSTEM_REC);
                } else {
                    // With no recommendations the next cached page is appended instead, so the
                    // list still grows.
                    if (hasMorePages()) {
                        loadNextPage();
                    }
                }
            } else {
                if (hasMorePages()) {
                    loadNextPage();
                }
            }
            // Runs for every 61001 result, success or not, since auto-stop was turned off in
            // initView.
            stopRefreshDelayed();
        } else if(code == 61002){
            if (response.getCode() == 0) {
                ChannelFeedResponse.FeedData data = ((ChannelFeedResponse.FeedData) response.getData());
                List<FeedItem> recommendList = data.getRecommendList();
                int offset = 0;
                if(recommendList != null && recommendList.size() > 0) {
                    // A marker is added only when older items exist to separate; offset records it
                    // so the header text counts only real items. Example: 5 new items plus the
                    // marker give size 6, reported as 5.
                    if (contentList.size() > 0) {
                        FeedItem feedItem = new FeedItem();
                        feedItem.setTitle(getResources().getString(R.string.pgc_list_refresh_tip01));
                        feedItem.setPictorialStyle(PostLayout.MIDDLE_REFRESH.getCode());
                        recommendList.add(feedItem);
                        offset = 1;
                    }
                    contentList.addAll(0, recommendList);
                    if (offset != 0) {
                        listView.setStateRefresed(getResources().getString(R.string.str_header_desc_loading) + (recommendList.size() - 1) + getResources().getString(R.string.str_header_desc_contents));
                    } else {
                        listView.setStateRefresed(getResources().getString(R.string.str_header_desc_loading) + recommendList.size() + getResources().getString(R.string.str_header_desc_contents));
                    }
                }
                // Ad positions and the adapter are refreshed even when the response carried no
                // items.
                listAdapter.refreshAdPositions();
                listAdapter.notifyDataSetChanged();
                // Once hasMore is false this block is skipped, leaving pull-to-load and the bottom
                // line as hasMorePages or loadNextPage last set them.
                if (hasMore) {
                    if (pagedContents == null || pagedContents.size() <= 0) {
                        listView.setShowBottomLine(true);
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                }
            }
            stopRefreshDelayed();
        } else if(code == 61003) {
            if(response.getCode() == 0 && response.getData() != null) {
                // Pages accumulate across results; resetAndLoad resets pageIndex but does not
                // clear this list.
                pagedContents.addAll((List<List<FeedItem>>)response.getData());
            }
        }
    }

    private void stopRefreshDelayed() {
        // Each call posts one message on a new Handler, which stops the list's refresh indicator
        // 1000 ms later.
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // 1秒后自动停止刷新
                listView.stopRefresh();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onRequestFailed(Request request, Response response) {
        int code = request.getCode();
        if (code == 1090) {
            // 远程拉取顶部信息失败，读缓存
            Map<String, String> params = new HashMap<String, String>();
            params.put("menuVersion", "1");
            params.put("menuSid", BottomMenuStore.getInstance().getTabMenuSid("TAB_SHARE"));
            params.put("settingsId",BottomMenuStore.getInstance().getTabSettingsId("TAB_SHARE"));
            sendRequest(HomeMenuController.getInstance(), 1092, params);
        } else if (code == 61002) {
            // A failed share-list load only calls listView.stopRefresh(). A failed recommendation
            // load also falls back to the next cached page.
            listView.stopRefresh();
        } else if(code == 61001) {
            listView.stopRefresh();
            loadNextPage();
        } else if (code != 44014){
            super.onRequestFailed(request, response);
        }
    }

    private void updateHeader() {
        // Creates the helper on first use; later calls refresh it before setData hands over the
        // current noticeList.
        if (headerHelper == null) {
            headerHelper = new HomeHeaderHelper(this, topFixLayout, headerView, ScreenUtils.dimenToPx(this, R.dimen.x10));
        } else {
            headerHelper.refresh();
        }
        headerHelper.setData(noticeList);
        // slideView is re-read after every setData so non-first refreshes reload the slides of the
        // current header.
        slideView = headerHelper.getSlideView();
        // When the header asks for it, listView.autoRefresh() runs after 500 ms; otherwise
        // pull-to-refresh is turned off.
        if (headerHelper.needsRefresh()) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    //自动刷新
                    listView.autoRefresh();
                }
            }, 500);
        } else {
            listView.setPullRefreshEnable(false);
        }
    }

    private void requestRecommendList () {
        Map<String, String> params = new HashMap<>();
        params.put("code", AdSlot.AD_ID_PGC_RECOMMEND.getKey());
        sendRequest(FeedApi.getApi(), 61001, params);
    }

    private void requestShareList () {
        Map<String, String> params = new HashMap<>();
        params.put("code", AdSlot.AD_ID_SHARE.getKey());
        sendRequest(FeedApi.getApi(), 61002, params);
    }

    /**
     * Returns true while pageIndex still points inside pagedContents. It also changes state: on
     * true it enables pull-to-load; on false it shows the bottom line, disables pull-to-load and
     * clears hasMore.
     */
    private boolean hasMorePages () {
        boolean hasPage = false;
        if (pagedContents != null && pagedContents.size() > 0 && pageIndex < pagedContents.size()) {
            hasPage = true;
            listView.setPullLoadEnable(true);
        } else {
            listView.setShowBottomLine(true);
            listView.setPullLoadEnable(false);
            hasMore = false;
        }
        return hasPage;
    }

    private void loadNextPage () {
        // Appends page pageIndex to the end of contentList; pageIndex advances even when nothing
        // was added. Example: with 3 cached pages and pageIndex 2, the third page is appended,
        // pageIndex becomes 3 and the bottom line appears.
        if(pagedContents != null && pageIndex < pagedContents.size()) {
            contentList.addAll(contentList.size(), pagedContents.get(pageIndex));
            listAdapter.refreshAdPositions();
            listAdapter.notifyDataSetChanged();
        }
        pageIndex ++;
        if (pageIndex >= pagedContents.size()) {
            listView.setShowBottomLine(true);
            listView.setPullLoadEnable(false);
            hasMore = false;
        }
    }

    private boolean loaded = false;
    private List<List<FeedItem>> pagedContents = new ArrayList<>();
    /**
     * Starts over at page 0 and fetches the page lists (61003) with no parameters; they are stored
     * by the 61003 branch.
     */
    private void resetAndLoad () {
        pageIndex = 0;
        sendRequest(FeedApi.getApi(), 61003, null);
    }

    /**
     * Unlike updateHeader, this only pushes the flagged list into the helper; it never starts an
     * auto refresh or touches slideView.
     */
    private void updateNoticeHeader() {
        if (headerHelper == null) {
            headerHelper = new HomeHeaderHelper(this, topFixLayout, headerView, ScreenUtils.dimenToPx(this, R.dimen.x10));
            headerHelper.setData(noticeList);
        } else {
            //更新header数据
            headerHelper.refresh(noticeList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on every resume whether the sign-in entry should show.
        requestActivityEntry(UserManager.getInstance().getUserInfo());
        //更新菜单显示
        handler.sendEmptyMessageDelayed(0, 300);

        // After the first refresh, each resume fetches fresh recommendations, which the 61001
        // branch inserts at the top.
        if (!firstLoad) {
            requestRecommendList();
        }
        if (headerHelper != null) {
            headerHelper.onResume();
        }
    }

    private void requestMenu() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("menuVersion", "1");
        params.put("menuSid", BottomMenuStore.getInstance().getTabMenuSid("TAB_SHARE"));
        params.put("settingsId",BottomMenuStore.getInstance().getTabSettingsId("TAB_SHARE"));
        // appCode is sent only here; the 1092 fallback requests built in onRequestFinished and
        // onRequestFailed omit it.
        params.put("appCode", "SEGI");
        //有网读网络数据，没网读本地
        if(NetworkUtils.isNetworkAvailable(this)) {
            sendRequest(HomeMenuController.getInstance(), 1090, params);
        } else {
            sendRequest(HomeMenuController.getInstance(), 1092, params);
        }
    }

    private void requestActivityEntry(UserInfo userInfo) {
        // Without network no request is made and signLayout keeps its current visibility; a
        // JSONException is only printed.
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                JSONObject params = new JSONObject();
                params.put("communityId", userInfo.communityId);
                params.put("provinceId", userInfo.provinceId);
                params.put("cityId", userInfo.cityId);
                params.put("region", userInfo.region);
                sendRequest(ActManageApi.getInstance(), 44014, params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotice(int code) {
        // Notice 3018 drops the slide view and reloads the menu, which rebuilds the header.
        if (code == 3018) {
            slideView = null;
            //刷新数据
            loadMenu();
        } else if (code == 3043) {
            // Notice 3043 jumps to the top with scrollToTopPending set, so a refresh follows, but
            // only when the parent is a HomeTabCallback whose isTabActive() returns false.
            if (getParent() != null && getParent() instanceof HomeTabCallback
                    && !((HomeTabCallback) getParent()).isTabActive()) {
                scrollToTopPending = true;
                listView.setSelection(0);
                listView.invalidate();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from JPushReceiver and UserService and clears everything posted on handler,
        // including delayed autoRefresh and loadNextPage runnables.
        JPushReceiver.removeListener(this);
        handler.removeCallbacksAndMessages(null);
        UserService.getInstance().removeListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn:
                AnalysisHelper.track(this, EventCode.CLK_MALL);
                Intent intent = new Intent(this, WebH5Activity.class);
                // Opens the mall page in WebH5Activity, its URL built from ApiConfig.baseUrl plus
                // a fixed path.
                String mallUrl = ApiConfig.baseUrl + "h5/bonuses-h5-v2/index.html#/";
                intent.putExtra("params_url", mallUrl);
                startActivity(intent);
                break;
            case R.id.sign_btn:
                // The tag holds the activityId stored by the 44014 branch; it is passed as
                // extra_data1 to an intent with the ACT_MANAGE_DETAIL action.
                String sid = (String) signLayout.getTag();
                if (!TextUtils.isEmpty(String.valueOf(sid))) {
                    Intent toYearDetail = new Intent("cn.raltero.uhome.action.ACT_MANAGE_DETAIL");
                    toYearDetail.putExtra("extra_data1", sid);
                    startActivity(toYearDetail);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (headerHelper != null) {
            headerHelper.onPause();
        }
    }

    @Override
    public void onMessage(String type, Object object) {
        // Push messages only schedule message 0, re-applying read flags to the header after 300
        // ms.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onRefresh() {
        // This callback onRefresh is separate from the list's onRefresh in initView; it only
        // schedules message 0, like onMessage.
        handler.sendEmptyMessageDelayed(0, 300);
    }
}
