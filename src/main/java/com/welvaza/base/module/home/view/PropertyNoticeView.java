/*
 * Shows the home-page property notice line: the latest notice text from RedPointManager with a red
 * dot, or a default hint when no notice is stored. Tapping it opens the property public service
 * screen and clears the stored notice if the dot was showing.
 */
package com.welvaza.base.module.home.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.base.BaseNetRequestLinearLayout;
import com.welvaza.base.module.propertyservicenumber.ui.PropertyPublicServiceActivity;
import com.welvaza.base.notice.store.RedPointManager;
import com.welvaza.base.user.ServiceNumberStore;
import com.welvaza.base.user.UserManager;

/**
 * 首页物业通知模块
 */

public class PropertyNoticeView extends BaseNetRequestLinearLayout implements View.OnClickListener {
    private ImageView redPoint;
    private TextView noticeText;

    public PropertyNoticeView(Context context) {
        super(context);
        initView(context);
    }

    public PropertyNoticeView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx);
    }

    private void initView(Context ctx) {
        // Inflating with a null root means the layout's own root layout parameters are not
        // applied, so addView uses this layout's defaults.
        View view = LayoutInflater.from(ctx).inflate(AppResource.Layout.property_notice_view,null);
        noticeText = (TextView) view.findViewById(AppResource.Id.notice_tv);
        redPoint = (ImageView) view.findViewById(AppResource.Id.red_point);
        // Must run after both views are looked up, because refreshNotice writes to them.
        refreshNotice();
        view.findViewById(AppResource.Id.notice_lay).setOnClickListener(this);
        addView(view);
    }

    /**
     * A non-empty notice shows the dot and uses gray1 at x30. Otherwise the dot is INVISIBLE and
     * keeps its space, and the default hint uses gray4 at x22.
     */
    public void refreshNotice() {
        String message = RedPointManager.getInstance().getPropertyNoticeData();
        if (!TextUtils.isEmpty(message)) {
            redPoint.setVisibility(VISIBLE);
            noticeText.setTextColor(mContext.getResources().getColor(AppResource.Color2.gray1));
            noticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX , mContext.getResources().getDimensionPixelSize(AppResource.Dimen.x30));
            noticeText.setText(message);
        } else {
            redPoint.setVisibility(INVISIBLE);
            noticeText.setTextColor(mContext.getResources().getColor(AppResource.Color2.gray4));
            noticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX , mContext.getResources().getDimensionPixelSize(AppResource.Dimen.x22));
            noticeText.setText(AppResource.Str.property_notice_str);

        }

    }

    @Override
    public void onClick(View v) {
        String serviceNumber = ServiceNumberStore.getInstance().getServiceNumbers().groupId;
        Intent item_intent = new Intent(mContext, PropertyPublicServiceActivity.class);
        // groupId is the service number group id and the user id joined by a vertical bar.
        item_intent.putExtra("groupId", serviceNumber +"|"+ UserManager.getInstance().getUserInfo().userId);
        mContext.startActivity(item_intent);
        // The stored notice is cleared only when the dot was visible; the view keeps its current
        // look until refreshNotice runs again.
        if (redPoint.getVisibility() == VISIBLE) {
            RedPointManager.getInstance().setPropertyNoticeData("");
        }
    }
}
