/*
 * Shows the door-opening guide screen from a fixed layout. The left button closes the screen, and
 * the repair view starts another screen through an implicit intent chosen by action name.
 */
package com.welvaza.hardware.module.access.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.hardware.AppResources;

/**
 * 开门攻略界面
 * 
 */
public class OpenDoorStrategyActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;

    @Override
    protected void initView() {
        setContentView(AppResources.LayoutRes.open_door_strategy_act);
        backButton = (Button)findViewById(AppResources.IdRes.LButton);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        // The repair view shares this activity's onClick with the back button; the two are told
        // apart by view id.
        findViewById(AppResources.IdRes.repair).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        backButton.setText(getResources().getString(AppResources.StringRes.open_door_strategy));
        backButton.setTextAppearance(this, AppResources.StyleRes.Txt_1_R_32_1);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.IdRes.LButton) {
            finish();
        } else if (id == AppResources.IdRes.repair) {
            // The intent carries only an action. If no installed activity handles that action,
            // startActivity throws ActivityNotFoundException.
            Intent intent = new Intent("cn.raltero.uhome.action.APPOINTMENT");
            startActivity(intent);
        }
    }
}
