/*
 * Handles clicks for a LinearLayout: it opens the service entry stored as a ServiceInfo tag on the
 * clicked view, or shows a no-network message when the device is offline.
 */
package com.welvaza.base.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import cn.raltero.framework.util.NetworkUtils;

import com.raltero.view.util.MessageUtils;
import com.welvaza.base.AppResource;
import com.welvaza.base.helper.IntentRouter;
import cn.raltero.uhome.module.home.model.ServiceInfo;

public class ShareView extends LinearLayout implements View.OnClickListener {

    private Context context;

    /**
     * 2 dp converted to pixels for the current display density.
     */
    private int dividerWidth = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2,
            getResources().getDisplayMetrics());

    /**
     * This constructor assigns context, as the two-argument constructor does.
     */
    public ShareView(Context context) {
        super(context);
        this.context = context;
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(final View v) {
        // The network check runs first, so offline taps only show the message and never read the
        // tag.
        if (NetworkUtils.isNetworkAvailable(context)) {
            Object tag = v.getTag();
            // A view without a tag does nothing; any non-null tag must be a ServiceInfo, or the
            // cast throws ClassCastException.
            if (tag != null) {
                ServiceInfo info = (ServiceInfo) tag;
                IntentRouter.openServiceEntry(context, info);
            }
        } else {
            MessageUtils.showMessage(context, AppResource.Str.not_net_please_setting);
        }
    }


}
