/*
 * Shows the rental terms text held by RefreshTimeStore and lets the user accept or back out.
 * Accepting records agreement in that store, opens the rental home page by class name, then closes
 * this screen. The left button closes it without recording anything. initViews must run after
 * setContentView so the view lookups find the inflated layout.
 */
package com.welvaza.communitybuss.module.lease.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.user.RefreshTimeStore;
import com.welvaza.communitybuss.ResourceIds;

/**
 * 房屋租赁条款页
 */
public class AgreeMentActivity extends BaseActivity implements  View.OnClickListener{

    private Button agreeButton;
    private Button cancelButton;
    private TextView dealText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.house_rent_agree);
        initViews();
    }

    private void initViews() {
        agreeButton = (Button) findViewById(ResourceIds.ViewIds.agree_btn);
        // The left button is reused as a back control, made visible and labelled with the rental
        // title.
        cancelButton = (Button) findViewById(ResourceIds.ViewIds.LButton);
        dealText = (TextView) findViewById(ResourceIds.ViewIds.deal);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText("房屋租赁");
        dealText.setText(RefreshTimeStore.getInstance().getRentDeal());
        agreeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceIds.ViewIds.agree_btn){
            // Agreement is saved before the next page is started.
            RefreshTimeStore.getInstance().setAgreed();
            // The rental home page is the old generation's cn.raltero.uhome.module.lease.ui.HouseHomePage.
            Intent intent = new Intent().setClassName(AgreeMentActivity.this, "cn.raltero.uhome.module.lease.ui.HouseHomePage");
            startActivity(intent);
            // Finishing removes the terms page from the back stack, so Back from the home page
            // does not return here.
            finish();
        }else if(v.getId() == ResourceIds.ViewIds.LButton){
            // Cancelling leaves the stored agreement state unchanged.
            finish();
        }
    }
}
