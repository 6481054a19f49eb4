package com.welvaza.communitysocial.module.idle.activity;

import android.view.View;

import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.idle.enums.IdleType;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;

/**
 * 功能描述：发布送人activity <br>
 */
public class AddGiftActivity extends AddIdleActivity{

    @Override
    protected void setupViews() {
        // The gift type and share type are set before super.setupViews() runs, so the base setup
        // already sees them.
        mIdleType = String.valueOf(IdleType.GIFT.getValue());
        mSharePlatformType = "GIFT";
        // 隐藏掉type选择
        findViewById(R.id.sec_hand_view).setVisibility(View.GONE);
        findViewById(R.id.rend_view).setVisibility(View.GONE);
        findViewById(R.id.type_view_line).setVisibility(View.GONE);
        super.setupViews();
    }

    @Override
    protected void putDefaultParams() {
        // Gift posts always send a sale price of "0".
        mParams.put("salePrice", "0");
    }

    @Override
    protected void bindData(IdleGoods data) {
        // Null data skips the base binding entirely.
        if (data == null) {
            return;
        }
        super.bindData(data);
    }
}
