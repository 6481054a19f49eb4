/*
 * Shows a fixed informational screen about opening doors. The left button's text is set in
 * initData, and tapping the button finishes the activity.
 */
package com.welvaza.hardware.module.access.ui;

import android.view.View;
import android.widget.Button;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.hardware.AppResources;

/**
 * 开门了解界面
 */
public class UnderstandOpenDoorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This field is assigned in initView, so initListeners and initData rely on initView having
     * run first.
     */
    public Button backButton;


    @Override
    protected void initView() {
        setContentView(AppResources.LayoutRes.understand_open_door_act);
        backButton = (Button)findViewById(AppResources.IdRes.LButton);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        backButton.setText(getResources().getString(AppResources.StringRes.understand_open_door));
        backButton.setTextAppearance(this, AppResources.StyleRes.Txt_1_R_32_1);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.IdRes.LButton) {
            finish();
        }
    }
}
