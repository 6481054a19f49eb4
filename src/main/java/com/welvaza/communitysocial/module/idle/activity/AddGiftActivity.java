package com.welvaza.communitysocial.module.idle.activity;

import android.view.View;

import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.idle.type.IdleType;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;

/**
 * 功能描述：发布送人activity <br>
 */
public class AddGiftActivity extends AddIdleActivity{

    @Override
    protected void initViews() {
        // The gift type and share type are set before super.initViews() runs, so the base setup
        // already sees them.
        typeId = String.valueOf(IdleType.GIFT.getValue());
        typeCode = "GIFT";
        // 隐藏掉type选择
        findViewById(R.id.sec_hand_view).setVisibility(View.GONE);
        findViewById(R.id.rend_view).setVisibility(View.GONE);
        findViewById(R.id.type_view_line).setVisibility(View.GONE);
        super.initViews();
    }

    @Override
    protected void fillParams() {
        // Gift posts always send a sale price of "0".
        params.put("salePrice", "0");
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
