/*
 * Shows a user's profile header above a paged feed of that user's posts, and opens posts,
 * pictorials, topics and channels from it. onCreate builds the views, then compares the
 * "extra_data1" id with the signed-in user. For the user's own page, cached UserInfo fills the
 * header at once and page 1 of the feed is requested. For anyone else, the profile is fetched
 * first and the feed is requested from that success callback. Responses are handled in
 * onRequestSuccess and onRequestFailure by request code, and a PageInfo tag on the pull list
 * drives loading of later pages.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtil;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.UHomeApp;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.PageInfo;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.type.AuthType;
import com.welvaza.base.common.type.SexType;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.module.userinfomanager.service.UserInfoService;
import com.welvaza.base.module.userinfomanager.ui.OwnerInfoActivity;
import com.welvaza.base.type.PostCategory;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.bbs.activity.PictorialDetailActivity;
import com.welvaza.communitysocial.module.ugc.adapter.UgcFeedAdapter;
import com.welvaza.communitysocial.module.ugc.api.UgcApi;
import com.welvaza.communitysocial.module.ugc.model.UgcItem;
import com.welvaza.communitysocial.module.ugc.model.UgcListPage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人主页界面
 */
public class PersonalHomePageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The header views below are found in the inflated header layout, not the activity layout, so
     * they scroll away with the list.
     */
    private ImageView personalDataImage;
    private ImageView avatarImage;
    private ImageView sexImage;
    private TextView nickNameText;
    private ImageView authImage;
    private ImageView levelImage;
    private TextView communityNameText;
    private TextView introductionText;
    private Button authButton;

    private PullToRefreshListView pullListView;
    private ListView listView;
    private UgcFeedAdapter adapter;
    /**
     * Handed to the adapter once in initViews; each change to it in this class is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<UgcItem> ugcList = new ArrayList<UgcItem>();
    /**
     * Profile owner id taken from the launching intent. When it is null or empty, initPageData
     * returns before any request is sent.
     */
    private String userId;
    private TextView publishButton;
    /**
     * Set only by openUgcTab and never cleared, so after the publish button is used every onResume
     * requests page 1 again.
     */
    private boolean needReload = false;

    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initPageData, because updateUserInfo and the response handlers
        // use the header views it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_home_page);
        initViews();
        initPageData();
    }

    private void initPageData() {
        Intent intent = getIntent();
        // The signed-in user is read before the intent check so that its id can be compared with
        // the requested profile id.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (intent == null) {
            return;
        }
        userId = intent.getStringExtra("extra_data1");
        if (userId == null || TextUtils.isEmpty(userId)) {
            return;
        }
        // On the user's own page the header is filled from cached data with the publish controls
        // shown. For another user the feed request waits until the 4099 profile response arrives.
        if (userId.equals(userInfo.userId)) {
            updateUserInfo(userInfo, true);
            loadUgcList("1", userId);
        } else {
            loadUserInfo(userId);
        }
    }

    /**
     * Fills the header from userInfo; showPublish is true only for the signed-in user's own page.
     * Each optional field hides its view when the value is empty or unrecognised, so a profile
     * reused with fewer fields leaves no stale content.
     */
    private void updateUserInfo(final UserInfo userInfo, boolean showPublish) {
        // The x10 dimension in pixels is used as the corner radius of the rounded avatar.
        int radios = this.getResources().getDimensionPixelSize(R.dimen.x10);
        ImageLoader.displayRoundedImage(this, avatarImage, "https://pic.community.example" + userInfo.avatarUrl,
                R.drawable.female_heading180, radios);
        // The relative avatar path is stored as the container's tag; onClick reads it back to open
        // the full-size viewer.
        headerView.findViewById(R.id.user_icon_img_lay).setTag(userInfo.avatarUrl);
        if (userInfo.sex == null || TextUtils.isEmpty(userInfo.sex)) {
            sexImage.setVisibility(View.GONE);
        } else {
            sexImage.setVisibility(View.VISIBLE);
            // Only the two known sex codes show an icon; any other non-empty code hides it like an
            // empty one.
            if (SexType.SEX_MAN.getCode().equals(userInfo.sex)) {
                sexImage.setImageResource(R.drawable.icon_man);
            } else if (SexType.SEX_WOMAN.getCode().equals(userInfo.sex)) {
                sexImage.setImageResource(R.drawable.icon_woman);
            } else {
                sexImage.setVisibility(View.GONE);
            }
        }

        nickNameText.setText(userInfo.nickName);
        // authType is compared against each AuthType code in turn; an unknown value hides the
        // badge.
        if (AuthType.AUTH_DEFAULT.getCode() == userInfo.authType) {
            authImage.setVisibility(View.GONE);
        } else if (AuthType.AUTH_USER.getCode() == userInfo.authType) {
            authImage.setImageResource(R.drawable.label_household);
            authImage.setVisibility(View.VISIBLE);
        } else if (AuthType.AUTH_SERVICE.getCode() == userInfo.authType) {
            authImage.setImageResource(R.drawable.label_servicer);
            authImage.setVisibility(View.VISIBLE);
        } else if (AuthType.AUTH_OFFIC.getCode() == userInfo.authType) {
            authImage.setImageResource(R.drawable.label_official);
            authImage.setVisibility(View.VISIBLE);
        } else {
            authImage.setVisibility(View.GONE);
        }
        String levelUrl = userInfo.levelIconUrl;
        if (levelUrl == null || TextUtils.isEmpty(levelUrl)) {
            levelImage.setVisibility(View.GONE);
        } else {
            // The level icon is made visible only in onResourceReady, after the drawable has
            // loaded, not when the load starts.
            ImageLoader.displayImage(this, levelImage,
                    "https://pic.community.example" + userInfo.levelIconUrl, new GlideDrawableImageViewTarget(levelImage) {
                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                GlideAnimation<? super GlideDrawable> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                            levelImage.setVisibility(View.VISIBLE);
                        }

                    });
        }
        String communityName = userInfo.communityName;
        String communityPrefix = userInfo.communityPrefix;
        // Both parts must be present. With prefix "A" and name "B" the view shows "AB"; if either
        // part is missing the line is hidden.
        if (communityName == null || TextUtils.isEmpty(communityName)
                || communityPrefix == null || TextUtils.isEmpty(communityPrefix)) {
            communityNameText.setVisibility(View.GONE);
        } else {
            communityNameText.setVisibility(View.VISIBLE);
            communityNameText.setText(communityPrefix + communityName);
        }
        if (userInfo.introduction == null || TextUtils.isEmpty(userInfo.introduction)) {
            introductionText.setVisibility(View.GONE);
        } else {
            introductionText.setVisibility(View.VISIBLE);
            introductionText.setText(userInfo.introduction);
        }
        if (showPublish) {
            personalDataImage.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.VISIBLE);
            // An infoStatus of "0" shows the red dot next to the personal-data entry.
            if ("0".equals(userInfo.infoStatus)) { // 未完善
                headerView.findViewById(R.id.img_dot).setVisibility(View.VISIBLE);
            } else { // 已完善
                headerView.findViewById(R.id.img_dot).setVisibility(View.GONE);
            }
        } else {
            personalDataImage.setVisibility(View.GONE);
            publishButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        Button titleButton = (Button) this.findViewById(R.id.LButton);
        titleButton.setText(R.string.personal_page_title);
        titleButton.setOnClickListener(this);
        // The header is inflated without a parent because it is attached through addHeaderView
        // below.
        headerView = LayoutInflater.from(this).inflate(
                R.layout.personal_home_page_head, null);

        Button backButton = (Button) headerView.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        personalDataImage = (ImageView) headerView.findViewById(R.id.tx_personal_data);
        personalDataImage.setOnClickListener(this);

        avatarImage = (ImageView) headerView.findViewById(R.id.user_icon_img);
        headerView.findViewById(R.id.user_icon_img_lay).setOnClickListener(this);
        sexImage = (ImageView) headerView.findViewById(R.id.user_sex_img);
        nickNameText = (TextView) headerView.findViewById(R.id.user_nick_name_tv);
        authImage = (ImageView) headerView.findViewById(R.id.user_auth_img);
        levelImage = (ImageView) headerView.findViewById(R.id.user_level_img);
        communityNameText = (TextView) headerView.findViewById(R.id.user_community_name_tv);
        introductionText = (TextView) headerView.findViewById(R.id.user_introduction_tv);

        authButton = (Button) headerView.findViewById(R.id.user_auth_btn);
        authButton.setOnClickListener(this);

        pullListView = (PullToRefreshListView) findViewById(R.id.user_ugc_list);
        // Only scroll-driven loading is switched on; pull-down and pull-up are disabled and the
        // scroll footer is hidden.
        pullListView.setScrollLoadEnabled(true);
        pullListView.setPullLoadEnabled(false);
        pullListView.setPullRefreshEnabled(false);
        pullListView.setScrollLoadFooter(false);
        pullListView.setOnRefreshListener(refreshListener);
        pullListView.setOnScrollListener(scrollListener);
        listView = pullListView.getRefreshableView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // The header is added before setAdapter, which older Android ListView versions require.
        listView.addHeaderView(headerView);
        adapter = new UgcFeedAdapter(this, ugcList, R.layout.personal_home_page_item, itemClickListener);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The empty-state text and image live inside the header, so they show under the profile
        // rather than replacing it.
        TextView noContenttextView = (TextView) headerView.findViewById(R.id.emptytxt);
        noContenttextView.setText(R.string.embarrassed_noting);
        ImageView noContentImageView = (ImageView) headerView.findViewById(R.id.empty_img);
        noContentImageView.setImageResource(R.drawable.pic_default_nocontent);
        publishButton = (TextView) headerView.findViewById(R.id.add);
        publishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Header buttons and the title button share this handler, which dispatches on view id.
        int id = v.getId();
        if (id == R.id.LButton || id == R.id.back) {
            finish();
        } else if (id == R.id.tx_personal_data) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            // An incomplete profile opens the completion flow and clears the stored entrance flag
            // first. A complete one opens the owner info screen.
            if ("0".equals(userInfo.infoStatus)) { // 未完善
                Intent intent = new Intent("cn.raltero.uhome.action.PERFECT_GENDER");
                UhomePreferences.getInstance().setPerfectDataEntrance(false);
                startActivity(intent);
            } else { //已完善
                Intent intent = new Intent(this, OwnerInfoActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.add) {
            openUgcTab();
        } else if (id == R.id.user_auth_btn) {
            IntentRouter.openApproveFlow(this);
        } else if(id == R.id.user_icon_img_lay){//点击图片查看大图
            // The tag is the relative avatar path set in updateUserInfo. The host prefix is added
            // to build a one-image list, which is opened at index 0.
            Object obj = v.getTag();
            if(null != obj && obj instanceof String){
                String path = (String)obj;
                if(!TextUtils.isEmpty(path)){
                    Intent intent = new Intent(UHomeApp.getAppContext(), ImageListViewerActivity.class);
                    ArrayList<String> imgList = new ArrayList<String>();
                    imgList.add("https://pic.community.example"+path);
                    intent.putStringArrayListExtra("image_list_path", imgList);
                    intent.putExtra("image_current_index", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras. userId is not re-read, so the
        // reload below is for the profile already shown.
        setIntent(intent);
        String entrance = intent.getStringExtra("entrance_type");
        // Only an intent marked with the "personal" entrance reloads page 1.
        if (!TextUtils.isEmpty(entrance) && "personal".equals(entrance)) {
            loadUgcList("1", userId);
        }
    }

    private void loadUserInfo(String userId) {
        // The answer is handled under request code 4099 in onRequestSuccess and onRequestFailure.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        sendRequest(UserInfoService.getInstance(), 4099, param);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies only to the signed-in user's own page. The preference flag asks for the header
        // to be redrawn from the cached user, and it is cleared right after use.
        if (userId != null && userId.equals(UserManager.getInstance().getUserInfo().userId)) {
            UhomePreferences preferences = UhomePreferences.getInstance();
            if (preferences.isNeedRefreshUserInfo()) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                updateUserInfo(userInfo, true);
                UhomePreferences.getInstance().setNeedRefreshUserInfo(false); // 重置标识
                // While the profile is still incomplete and the device is online, request 3035 is
                // sent; its success handler redraws the header and clears the flag again.
                if ("0".equals(userInfo.infoStatus)
                        && NetworkUtil.isNetworkConnected(this)) { // 未完善
                    sendRequest(UserService.getInstance(), 3035, null);
                }
            }
        }
        // Set by openUgcTab, so returning to this page after publishing shows the refreshed feed.
        if (needReload) {
            loadUgcList("1", userId);
        }
    }

    /**
     * Requests one page of ten items. pageNo "1" makes the success handler replace the list
     * instead of appending to it.
     */
    private void loadUgcList(String pageNo, String userId) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("pageNo", pageNo);
        param.put("pageLimit", String.valueOf(10));
        sendRequest(UgcApi.getInstance(), 46013, param);
    }

    @Override
    protected void onRequestSuccess(Request request, Response response) {
        super.onRequestSuccess(request, response);
        // The loading dialog is dismissed before dispatching, whatever the request code.
        if ((loadingDialog != null && loadingDialog.isShowing())) {
            loadingDialog.dismiss();
        }
        final int tag = request.getRequestCode();
        if (tag == 4099) {
            // A non-zero code on the profile fetch hides the whole list and shows the title bar
            // with the load_failed view, since the header has nothing to show.
            if(response.getCode() == 0){
                Object obj = response.getData();
                if (obj != null && obj instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) obj;
                    updateUserInfo(userInfo, false);
                    // The feed is requested with the id returned in the response rather than the
                    // userId field.
                    loadUgcList("1", userInfo.userId);
                }
            }else{
                showToast(response.getMessage());
                pullListView.setVisibility(View.GONE);
                findViewById(R.id.title_container).setVisibility(View.VISIBLE);
                findViewById(R.id.load_failed).setVisibility(View.VISIBLE);
            }
        } else if (tag == 46013) {
            if(response.getCode() == 0){
               Object obj = response.getData();
                if (obj != null && obj instanceof UgcListPage) {
                     UgcListPage listPage = (UgcListPage) obj;
                     if (pullListView != null) {
                         // The page position is kept as the list's tag for onPullUpToRefresh. With
                         // pageNo 2 and totalPage 5, the next scroll load asks for page 3.
                         PageInfo pageInfo= new PageInfo();
                         pageInfo.currentPage = listPage.pageNo;
                         pageInfo.totalPage = listPage.totalPage;
                         pullListView.setTag(pageInfo);
                         // Page 1 clears the list so that a reload replaces the old rows; later
                         // pages are appended.
                         if (1 == listPage.pageNo) {
                             pullListView.onPullDownRefreshComplete();
                             ugcList.clear();
                         } else {
                             pullListView.onPullUpRefreshComplete();
                         }
                         ugcList.addAll(listPage.items);//添加分页数据
                         // The empty layout is toggled from the combined size after appending, so
                         // a later empty page does not hide rows already shown.
                         if (ugcList.size() == 0) {
                             headerView.findViewById(R.id.empty_lay).setVisibility(View.VISIBLE);
                         } else {
                             headerView.findViewById(R.id.empty_lay).setVisibility(View.GONE);
                         }
                         adapter.notifyDataSetChanged();
                     }
                } else {
                    // Both refresh states are completed even when no page data came back, so the
                    // loading state ends.
                    pullListView.onPullUpRefreshComplete();
                    pullListView.onPullDownRefreshComplete();
                }
            }else{
                showToast(response.getMessage());
                pullListView.setVisibility(View.VISIBLE);
                pullListView.onPullUpRefreshComplete();
                pullListView.onPullDownRefreshComplete();
                //如果是点击刷新的时候ugcList不为空就不考虑网络异常的情况
                if(ugcList == null || ugcList.size() ==0){
                    headerView.findViewById(R.id.load_failed_img).setVisibility(View.VISIBLE);
                }
            }
        } else if (tag == 3035) {
            // Request 3035 redraws the header from UserManager's cached user, not from the
            // response data.
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            updateUserInfo(userInfo, true);
            UhomePreferences.getInstance().setNeedRefreshUserInfo(false); // 重置标识
        }
    }

    @Override
    protected void onRequestFailure(Request request, Response response) {
        super.onRequestFailure(request, response);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        int tag = request.getRequestCode();
        // Mirrors the error branches of onRequestSuccess without a toast: a failed profile fetch
        // hides the list, and a failed feed load shows the failure image only when the list is
        // empty.
        if (tag == 4099){
            pullListView.setVisibility(View.GONE);
            findViewById(R.id.title_container).setVisibility(View.VISIBLE);
            findViewById(R.id.load_failed).setVisibility(View.VISIBLE);
        } else if (tag == 46013) {
            if(ugcList == null || ugcList.size() ==0){
                pullListView.setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.load_failed_img).setVisibility(View.VISIBLE);
            }
        }
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 下拉刷新
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 加载更多
            Object pageTag = pullListView.getTag();
            if (pageTag != null && pageTag instanceof PageInfo) {
                PageInfo pageInfo = (PageInfo)pageTag;
                // With currentPage 3 and totalPage 3, the load state is completed without a
                // request.
                if (pageInfo.currentPage < pageInfo.totalPage) {
                    int nextPage = pageInfo.currentPage + 1;
                    loadUgcList(String.valueOf(nextPage), userId);
                } else {
                    pullListView.onPullUpRefreshComplete();
                }
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}
        // Shows the title bar once the header has scrolled up past the title bar's own height.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (headerView != null) {
                // getTop goes negative as the header scrolls up. With a title bar 120 px high and
                // a header top of -150, the bar is shown.
                int top = Math.abs(headerView.getTop());
                int titleHeight = findViewById(R.id.title_container).getHeight();
                if (top > titleHeight) {
                    findViewById(R.id.title_container).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.title_container).setVisibility(View.GONE);
                }
                findViewById(R.id.title_container).invalidate();
            }
        }
    };

    /**
     * Handles clicks from feed rows. The adapter tags each view with an Integer position, a
     * UgcItem, or a channel id String, depending on the view id.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            Object tag = view.getTag();
            if(viewId == R.id.personal_ugc_view) {
                //UGC点击事件
                if(null != tag && tag instanceof Integer){
                    int position = (Integer)tag;
                    // The clicked position is kept on the ListView so that onActivityResult knows
                    // which row to remove.
                    listView.setTag(position);//保存点击的相应的position
                    UgcItem ugcItem = ugcList.get(position);
                    // Collection-type rows do nothing when the UGC part is tapped.
                    if (String.valueOf(PostCategory.COLLECTION.getCode()).equals(ugcItem.ugcType)) {
                        return;
                    }
                    Intent intent = new Intent(PersonalHomePageActivity.this, UGCDetailActivity.class);
                    intent.putExtra("ugc_type", ugcItem.ugcType);
                    intent.putExtra("obj_id", ugcItem.objId);
                    intent.putExtra("obj_type", ugcItem.objType);
                    intent.putExtra("entrance_type", "personal");
                    intent.putExtra("ugc_name", ugcItem.ugcName);
                    startActivityForResult(intent, 22360);
                }
            } else if (viewId == R.id.pgc_view) {
                //跳转到画报详情页
                if(null != tag && tag instanceof Integer){
                    int position = (Integer)tag;
                    listView.setTag(position);//保存点击的相应的position
                    UgcItem ugcItem = ugcList.get(position);
                    Intent intent = new Intent(PersonalHomePageActivity.this, PictorialDetailActivity.class);
                    intent.putExtra("pictorial_id", ugcItem.id);
                    intent.putExtra("pictorial_name", ugcItem.name);
                    // Collection-type rows open the pictorial for a result, so that a removal can
                    // be reported back; other rows open it without one.
                    if (String.valueOf(PostCategory.COLLECTION.getCode()).equals(ugcItem.ugcType)) {
                        startActivityForResult(intent, 22360);
                    } else {
                        startActivity(intent);
                    }
                }
            } else if(viewId == R.id.topic_tag) {
                //跳转到话题详情
                if(null != tag && tag instanceof UgcItem){
                    UgcItem ugcItem = (UgcItem)tag;
                    Intent intent = new Intent(PersonalHomePageActivity.this, TopicDetailActivity.class);
                    intent.putExtra("topic_id", ugcItem.id);
                    intent.putExtra("topic_name", ugcItem.name);
                    startActivity(intent);
                }
            } else if(viewId == R.id.pgc_share_channel) {
                //进入栏目
                if(null != tag) {
                    // The pgc_share_channel tag is cast to String and passed as the channel id.
                    String id = (String)tag;
                    Intent intent = new Intent("cn.raltero.uhome.action.CHANNEL_DETAIL");
                    intent.putExtra("extra_data1", id);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 跳转到主页的UGC标签
     */
    public void openUgcTab() {
        // Marks the feed for reload on the next onResume, then opens the main screen on its UGC
        // tab.
        needReload = true;
        Intent intent = new Intent();
        intent.setAction("cn.raltero.uhome.action.MAIN");
        intent.putExtra("extra_data1", "TAB_UGC");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a detail screen opened with request code 22360 returns result code 22359, the row
        // at the stored position is removed.
        if (requestCode == 22360
                && resultCode == 22359) {
            Object tag = listView.getTag();// 取出当前的position
            if (tag != null && tag instanceof Integer) {
                int position = (Integer) tag;
                ugcList.remove(position);
                // The empty layout is updated after removal, so deleting the last row shows the
                // empty state.
                if (ugcList.size() == 0) {
                    headerView.findViewById(R.id.empty_lay).setVisibility(View.VISIBLE);
                } else {
                    headerView.findViewById(R.id.empty_lay).setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
