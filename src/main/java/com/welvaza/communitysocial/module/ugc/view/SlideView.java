/*
 * Shows a strip of recommended items, each with a title, a rounded picture and an optional tag,
 * followed by a "more" entry. loadSlides asks the network for page 1 with up to six items, or
 * reads local data when there is no connection. A failed network request, whether by error code or
 * through onRequestFailure, also falls back to local data. Each result replaces slides and
 * renderSlides rebuilds the strip. onClick uses the tapped view's tag to tell an item, which opens
 * a detail screen, from the "more" entry, which opens the topic list.
 */
package com.welvaza.communitysocial.module.ugc.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtils;
import cn.raltero.framework.imagecache.ImageLoader;

import com.raltero.analysis.event.EventCode;
import com.welvaza.base.base.BaseNetRequestLinearLayout;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.type.FeedType;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.actmanage.ui.ActManageDetailActivity;
import com.welvaza.communitysocial.module.ugc.api.UgcApi;
import com.welvaza.communitysocial.module.ugc.model.RecommendItem;
import com.welvaza.communitysocial.module.ugc.model.RecommendPage;
import com.welvaza.communitysocial.module.ugc.ui.TopicDetailActivity;
import com.welvaza.communitysocial.module.ugc.ui.TopicListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideView extends BaseNetRequestLinearLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout slideContainer;
    private List<RecommendItem> slides = new ArrayList<>();
    private View rootView;
    private int bottomMargin;

    public SlideView(Context context, int bottomMargin) {
        super(context);
        this.context = context;
        this.bottomMargin = bottomMargin;
        // bottomMargin is set before initView because initView applies it to rootView's layout
        // params.
        initView();
        loadSlides();
        setTag("20005");
    }

    /**
     * This constructor sets context and the layout; the slides load when loadSlides is called.
     */
    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Here bottomMargin is still 0, so no bottom margin is applied.
        initView();
    }

    /**
     * 请求数据
     */
    public void loadSlides() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageNo", "1");
            params.put("pageLimit", "6");
            processNetAction(UgcApi.getInstance(), 46012, params);
        } else {
            loadLocalSlides();
        }
    }

    private void loadLocalSlides() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "1");
        params.put("pageLimit", "6");
        // The local request uses the same page number and limit as the network request.
        processLocalAction(UgcApi.getInstance(), 46011, params);
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.slide_view, null);
        LinearLayout.LayoutParams mSlideParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSlideParams.setMargins(0, 0, 0, bottomMargin);
        rootView.setLayoutParams(mSlideParams);
        slideContainer = (LinearLayout) rootView.findViewById(R.id.slide_view);
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected void onRequestSuccess(Request request, Response response) {
        super.onRequestSuccess(request, response);
        int serviceId = request.getActionId();
        if (serviceId == 46012) {
            if (response.getResultCode() == 0) {
                Object obj = response.getResultData();
                // Only a RecommendPage result is used; any other data leaves the current slides in
                // place.
                if (null != obj && obj instanceof RecommendPage) {
                    RecommendPage mFeedList = (RecommendPage) obj;
                    slides.clear();
                    // mFeedList.items must be non-null, because addAll throws on null.
                    slides.addAll(mFeedList.items);
                    renderSlides();
                }
            } else {//请求失败时加载本地数据
                loadLocalSlides();
            }
        } else if (serviceId == 46011 && response.getResultCode() == 0) {
            Object obj = response.getResultData();
            if (null != obj && obj instanceof RecommendPage) {
                RecommendPage mFeedList = (RecommendPage) obj;
                slides.clear();
                slides.addAll(mFeedList.items);
                renderSlides();
            }
        }
    }

    @Override
    protected void onRequestFailure(Request request, Response response) {
        super.onRequestFailure(request, response);
        int serviceId = request.getActionId();
        if (serviceId == 46012) {//请求失败时加载本地数据
            loadLocalSlides();
        }
    }

    private void renderSlides() {
        // With no items nothing is rebuilt and rootView is not attached, so an empty result leaves
        // the view as it was.
        if (slides != null && slides.size() > 0) {
            slideContainer.removeAllViews();
            int margin = context.getResources().getDimensionPixelSize(R.dimen.x6);
            for (int i = 0; i < slides.size(); i++) {
                RecommendItem mFeedEntry = slides.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.slide_view_item, null);
                TextView tvTitle = (TextView) view.findViewById(R.id.title);
                ImageView ivContent = (ImageView) view.findViewById(R.id.img);
                TextView tvTag = (TextView) view.findViewById(R.id.tag);
                tvTitle.setText(mFeedEntry.title);
                // The picture URL is ApiConfig.picUrl followed by the item's picture path, and the
                // x6 dimension is passed as the last argument.
                ImageLoader.displayRoundedImage(context, ivContent, ApiConfig.picUrl + mFeedEntry.picture, R.drawable.pic_default_142x142, margin);
                if (mFeedEntry.tag != null && !TextUtils.isEmpty(mFeedEntry.tag)) {
                    tvTag.setVisibility(View.VISIBLE);
                    tvTag.setText(mFeedEntry.tag);
                } else {
                    tvTag.setVisibility(View.GONE);
                }
                // The item is stored as the tag so onClick can tell item rows from the "more"
                // entry, which has no tag.
                view.setTag(mFeedEntry);
                view.setOnClickListener(this);
                slideContainer.addView(view);
            }
            //添加更多
            View view = LayoutInflater.from(context).inflate(R.layout.slide_view_more, null);
            view.setOnClickListener(this);
            slideContainer.addView(view);
            // rootView is attached only after the rows exist, replacing any earlier copy.
            removeAllViews();
            addView(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getTag() != null && v.getTag() instanceof RecommendItem) {
            // The analytics event fires for every item tap, before the item type is checked.
            AnalysisHelper.onEvent(context,EventCode.SHR_SIDE_ADS);
            RecommendItem recommendItem = (RecommendItem) v.getTag();
            Intent mIntent = new Intent();
            // objType is compared with the FeedType codes as strings. The activity code opens
            // TopicDetailActivity with topic_id, and the activity-manage code opens
            // ActManageDetailActivity with extra_data1.
            if (String.valueOf(FeedType.ACTIVITY.getCode()).equals(recommendItem.objType)) {
                mIntent.setClass(context, TopicDetailActivity.class);
                mIntent.putExtra("topic_id",recommendItem.objId);
            } else if (String.valueOf(FeedType.ACTIVITY_MANAGE.getCode()).equals(recommendItem.objType)) {
                mIntent.setClass(context, ActManageDetailActivity.class);
                mIntent.putExtra("extra_data1",recommendItem.objId);
            }
            // For any other objType no class was set, so nothing is started.
            if (mIntent.getComponent() != null) {
                context.startActivity(mIntent);
            }
        } else {
            // Any view without a RecommendItem tag, such as the "more" entry, opens the topic
            // list.
            Intent intent=new Intent(context, TopicListActivity.class);
            context.startActivity(intent);
        }
    }
}
