/*
 * Notification settings screen with three checkboxes, each bound to one UhomePreferences flag.
 * setupLayout reads the flags into the boxes, and setupListeners writes every toggle straight back
 * with no separate save step. The back button is the only view with a click handler, and it closes
 * the screen.
 */
package com.welvaza.base.module.owner.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvaza.base.AppResource.Id;
import com.welvaza.base.AppResource.Layout;
import com.welvaza.base.AppResource.Str;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.user.UhomePreferences;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {

    CheckBox socialCheckBox, privateCheckBox, sysNoticeCheckBox;

    @Override
    protected void setupLayout() {
        setContentView(Layout.owner_message_setting);

        Button back = (Button)findViewById(Id.LButton);
        socialCheckBox = (CheckBox)findViewById(Id.setting1);
        privateCheckBox = (CheckBox)findViewById(Id.setting2);
        sysNoticeCheckBox = (CheckBox)findViewById(Id.setting3);

        // The back button doubles as the title bar and carries the screen title.
        back.setText(Str.message_setting_title);
        back.setOnClickListener(this);

        // No listeners are attached in this method; setChecked notifies a listener when the state
        // changes, so attaching them before these calls would write each restored value back.
        socialCheckBox.setChecked(UhomePreferences.getInstance().isSocialSetting());
        privateCheckBox.setChecked(UhomePreferences.getInstance().isPrivateSetting());
        sysNoticeCheckBox.setChecked(UhomePreferences.getInstance().isSysNoticeSetting());
    }

    @Override
    protected void setupListeners() {
        socialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean on) {
                UhomePreferences.getInstance().setSocialSetting(on);
            }
        });
        privateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean on) {
                UhomePreferences.getInstance().setPrivateSetting(on);
            }
        });
        sysNoticeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean on) {
                UhomePreferences.getInstance().setSysNoticeSetting(on);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click closes the screen.
        finish();
    }
}
