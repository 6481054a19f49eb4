/*
 * Shows a banner of adverts for one advert position, loading them from the network when a
 * connection exists and from local data otherwise. The full constructor stores the position,
 * margin and placeholder, builds the layout, then starts the load. Results come back through
 * onRequestSuccess, keyed by action id, and setAdvertData filters them into advertList and hands
 * them to the AdvertLayout. The header above the banner depends on the position: the community
 * name for the first page, a title for the optimization position, and nothing for any other.
 */
package com.welvaza.communitysocial.module.ugc.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtils;

import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.ConfirmDialog;
import com.welvaza.base.base.BaseNetRequestLinearLayout;
import com.welvaza.base.helper.ImageLayoutHelper;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.advert.api.AdvertApi;
import cn.raltero.uhome.module.advert.model.AdvertItem;
import com.welvaza.base.module.advert.type.AdvertPosition;
import com.welvaza.base.module.advert.view.AdvertClickListener;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.R;

import java.util.ArrayList;
import java.util.List;

public class AdvertView extends BaseNetRequestLinearLayout implements View.OnClickListener, AdvertClickListener {
    private AdvertLayout mLlAdv;
    private ArrayList<AdvertItem> advertList = new ArrayList<>();
    private int advertType;
    private int bottomMargin;
    /**
     * Placeholder image; the full constructor overrides it, while the XML constructor keeps this
     * default.
     */
    private int defaultImageRes = R.drawable.pic_default_750x240;
    private Context context;
    private String advertTag;
    private View rootView;

    public AdvertView(Context context, int advertType, int width, int height, int bottomMargin, int defaultImageRes) {
        super(context);
        this.advertType = advertType;
        this.context = context;
        this.bottomMargin = bottomMargin;
        advertTag = "20003/" + this.advertType;
        this.defaultImageRes = defaultImageRes;
        // The fields are assigned first because setupLayout reads context, advertType and
        // bottomMargin. setupLayout runs before loadAdvert so the AdvertLayout exists when results
        // arrive.
        setupLayout(width, height);
        loadAdvert();
        setTag("20003");
    }

    /**
     * Inflation constructor: it only tags the view, builds no layout and starts no load.
     */
    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTag("20003");
    }

    /**
     * Inflates the banner layout without a parent, then sizes the AdvertLayout from width and
     * height through ImageLayoutHelper, with bottomMargin below it.
     */
    public void setupLayout(int width, int height) {
        rootView = LayoutInflater.from(context).inflate(R.layout.adver_view, null);
        mLlAdv = (AdvertLayout) rootView.findViewById(R.id.advert_view);
        ImageLayoutHelper.LayoutSize layoutSize = ImageLayoutHelper.getLayoutSize(width, height, width, context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutSize.width, layoutSize.height);
        lp.setMargins(0, 0, 0, bottomMargin);
        mLlAdv.setLayoutParams(lp);
        mLlAdv.setHeight(mLlAdv.getLayoutParams().height);
        mLlAdv.setOnAdvertClickListener(this);

        TextView tvCommunityName = (TextView) rootView.findViewById(R.id.community_name);
        LinearLayout llDiscover = (LinearLayout) rootView.findViewById(R.id.discover_community_name);
        llDiscover.setOnClickListener(this);
        // The first-page and optimization branches read communityName from UserManager's current
        // user info, so a user must be loaded before this runs.
        if (advertType == AdvertPosition.FIRST_PAGE.getValue()) {
            tvCommunityName.setText(UserManager.getInstance().getUserInfo().communityName);
            tvCommunityName.setVisibility(View.VISIBLE);
            llDiscover.setVisibility(View.GONE);
        } else if (advertType == AdvertPosition.OPTIMIZATION.getValue()) {
            tvCommunityName.setVisibility(View.GONE);
            llDiscover.setVisibility(View.GONE);
            TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            tvTitle.setText(UserManager.getInstance().getUserInfo().communityName);
        } else {
            tvCommunityName.setVisibility(View.GONE);
            llDiscover.setVisibility(View.GONE);
        }
        // Old children are removed first, so calling setupLayout again replaces the layout instead
        // of stacking a second copy.
        removeAllViews();
        addView(rootView);
    }

    /** 有网络时请求广告，否则读取本地数据 */
    public void loadAdvert() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            processNetAction(AdvertApi.getInstance(), 2001, advertType);
        } else {
            getLocalData();
        }
    }

    private void getLocalData() {
        processLocalAction(AdvertApi.getInstance(), 2003, advertType);
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void onRequestSuccess(Request request, Response response) {
        super.onRequestSuccess(request, response);
        int serviceId = request.getActionId();
        // A network result with code 0 and a list shows the adverts, and any other code falls back
        // to local data. A code 0 whose data is not a list does nothing and has no fallback.
        if (serviceId == 2001) {
            if (response.getResultCode() == 0) {
                Object obj = response.getResultData();
                if (null != obj && obj instanceof List) {
                    // Only List is checked, so the data must be an ArrayList of AdvertItem for
                    // this cast to succeed.
                    setAdvertData((ArrayList<AdvertItem>) obj);
                }
            } else {
                getLocalData();
            }
        } else if (serviceId == 2003) {
            if (response.getResultCode() == 0) {
                Object obj = response.getResultData();
                if (null != obj && obj instanceof List) {
                    setAdvertData((ArrayList<AdvertItem>) obj);
                }
            }

        }
    }

    /**
     * 设置广告数据
     *
     * @param advertInfos
     */
    private void setAdvertData(ArrayList<AdvertItem> advertInfos) {
        advertList.clear();
        if (advertType == AdvertPosition.FIRST_PAGE.getValue()) {
            for (AdvertItem advertInfo : advertInfos) {
                // Only the first page filters its items: an item is kept when its status is "0"
                // and its position equals this view's advertType.
                if ("0".equals(advertInfo.getStatus()) && advertInfo.getPosition() == advertType) {
                    advertList.add(advertInfo);
                }
            }
        } else {
            advertList.addAll(advertInfos);
        }
        if (advertList != null && advertList.size() > 0) {
            mLlAdv.setDefalutImg(defaultImageRes);
            mLlAdv.setAdverts(advertList);
            if (advertList.size() > 1) {
                // The indicator spans one dot per advert plus a gap between neighbours. With x12
                // at 12 px and x6 at 6 px, three adverts give 3*12 + 2*6 = 48 px. With a single
                // advert the width is left unchanged.
                int indicatorWidth = context.getResources().getDimensionPixelSize(R.dimen.x12);//宽度
                int margin = context.getResources().getDimensionPixelSize(R.dimen.x6);//间距
                mLlAdv.setIndicatorWidth(advertList.size() * indicatorWidth + (advertList.size() - 1) * margin);
            }
        } else {
            // With no adverts left, for example when every item was filtered out, the placeholder
            // is shown as the banner background.
            mLlAdv.setBackgroundResource(defaultImageRes);
        }
    }


    /**
     * Each call builds and shows a new ConfirmDialog with the purview_tips message and cancel and
     * call_manager buttons.
     */
    @Override
    public void initViews() {
        // Confirming calls IntentRouter.openApproveFlow with this view's context; cancelling only
        // closes the dialog.
        ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                IntentRouter.openApproveFlow(AdvertView.this.context);
            }
        }, null, getResources().getString(R.string.purview_tips), getResources().getString(R.string.cancel),
                getResources().getString(R.string.call_manager), true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the discover row is handled here; it opens the community list through an implicit
        // intent action started from the stored context.
        if (v.getId() == R.id.discover_community_name) {
            Intent intent = new Intent("cn.raltero.uhome.action.COMMUNITY_LIST");
            context.startActivity(intent);
        }
    }
}
