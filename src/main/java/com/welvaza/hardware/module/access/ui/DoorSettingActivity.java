/*
 * Settings menu opened from the door screen: LButton closes it, the alarm row opens
 * OpenDoorAlarmSettingActivity, and the strategy row only shows a toast without leaving the
 * screen.
 */
package com.welvaza.hardware.module.access.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.hardware.AppResources;

/**
 * 开门页面-设置Activity
 */
public class DoorSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.door_setting_activity);

        // The setting label goes onto LButton itself, the same view that closes this screen when
        // tapped; no separate title view is looked up.
        TextView title = (TextView) findViewById(AppResources.id.LButton);
        title.setText(AppResources.string.setting);

        findViewById(AppResources.id.LButton).setOnClickListener(this);
        findViewById(AppResources.id.alarm).setOnClickListener(this);
        findViewById(AppResources.id.strategy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.LButton) {
            finish();
        } else if (id == AppResources.id.alarm) {
            Intent intent = new Intent(DoorSettingActivity.this, OpenDoorAlarmSettingActivity.class);
            startActivity(intent);
        } else if (id == AppResources.id.strategy) {
            showToast("跳转到开门攻略页面");
        }
    }
}
