/*
 * Screen where the user turns the open-door sound on or off and picks one of four voices. initView
 * finds the views that initListener and initData then use, so it must run before both. The on/off
 * flag and the chosen voice are kept in preferences, the voice as a code from -1 to -4 written on
 * each voice tap along with a sample playback. selectVoice draws the check marks from either that
 * stored code or a tapped container's view id.
 */
package com.welvaza.hardware.module.access.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.helper.SoundPlayer;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.hardware.AppResources;

/**
 * 选择开门提示音页面
 */
public class OpenDoorAlarmSettingActivity extends BaseActivity implements View.OnClickListener {

    private View alarmContainer;
    private Button backButton;
    private TextView femaleVoiceText;
    private TextView maleVoiceText;
    private TextView girlVoiceText;
    private TextView boyVoiceText;
    private ImageView femaleCheck;
    private ImageView maleCheck;
    private ImageView girlCheck;
    private ImageView boyCheck;
    /**
     * Mirrors the stored on/off flag; toggling it shows or hides alarmContainer, which holds the
     * voice choices.
     */
    private CheckBox alarmSwitch;

    @Override
    protected void initView() {
        setContentView(AppResources.LayoutRes.open_door_alarm_act);
        backButton = (Button) findViewById(AppResources.IdRes.LButton);
        alarmSwitch = (CheckBox) findViewById(AppResources.IdRes.setting);
        alarmContainer = findViewById(AppResources.IdRes.alarm_container);
        femaleVoiceText = (TextView) findViewById(AppResources.IdRes.tx_female_voice);
        maleVoiceText = (TextView) findViewById(AppResources.IdRes.tx_male_voice);
        girlVoiceText = (TextView) findViewById(AppResources.IdRes.tx_girl_voice);
        boyVoiceText = (TextView) findViewById(AppResources.IdRes.tx_boy_voice);

        femaleCheck = (ImageView) findViewById(AppResources.IdRes.img_check_mark1);
        maleCheck = (ImageView) findViewById(AppResources.IdRes.img_check_mark2);
        girlCheck = (ImageView) findViewById(AppResources.IdRes.img_check_mark3);
        boyCheck = (ImageView) findViewById(AppResources.IdRes.img_check_mark4);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        findViewById(AppResources.IdRes.female_voice_container).setOnClickListener(this);
        findViewById(AppResources.IdRes.male_voice_container).setOnClickListener(this);
        findViewById(AppResources.IdRes.girl_voice_container).setOnClickListener(this);
        findViewById(AppResources.IdRes.boy_voice_container).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        backButton.setText(getResources().getString(AppResources.StringRes.set_open_door_alarm));
        backButton.setTextAppearance(this, AppResources.StyleRes.Txt_1_R_32_1);

        boolean hasSetAlarm = UhomePreferences.getInstance().hasSetOpenDoorSound();
        int openDoorSound = UhomePreferences.getInstance().getOpenDoorSound();

        alarmContainer.setVisibility(hasSetAlarm ? View.VISIBLE : View.GONE);
        // setChecked runs before the listener is attached, so setting the initial state does not
        // write the flag back or trigger the listener.
        alarmSwitch.setChecked(hasSetAlarm);
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off only hides the voice list; the chosen voice code stays in
                // preferences.
                UhomePreferences.getInstance().setHasSetOpenDoorSound(isChecked);
                alarmContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // The stored code goes to selectVoice; a code of 0 marks the female voice.
        selectVoice(openDoorSound);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == AppResources.IdRes.LButton) {
            finish();
        } else if (i == AppResources.IdRes.female_voice_container) {
            // Each voice tap passes the container id to selectVoice, plays the voice for its code
            // and stores that code: female -1, male -2, girl -3, boy -4.
            selectVoice(i);
            SoundPlayer.playVoice(this, -1);
            UhomePreferences.getInstance().setOpenDoorSound(-1);
        } else if (i == AppResources.IdRes.male_voice_container) {
            selectVoice(i);
            SoundPlayer.playVoice(this, -2);
            UhomePreferences.getInstance().setOpenDoorSound(-2);
        } else if (i == AppResources.IdRes.girl_voice_container) {
            selectVoice(i);
            SoundPlayer.playVoice(this, -3);
            UhomePreferences.getInstance().setOpenDoorSound(-3);
        } else if (i == AppResources.IdRes.boy_voice_container) {
            selectVoice(i);
            SoundPlayer.playVoice(this, -4);
            UhomePreferences.getInstance().setOpenDoorSound(-4);
        }
    }

    /**
     * Accepts either a container view id or a stored code from -1 to -4 and shows the matching
     * check mark; for example a stored -3 or a tap on girl_voice_container leaves only girlCheck
     * visible.
     */
    public void selectVoice(int openSoundId) {
        // Code 0 shows the female mark and returns without hiding the other three, leaving them as
        // the layout set them.
        if (openSoundId == 0) {
            femaleCheck.setVisibility(View.VISIBLE);
            return;
        }
        femaleCheck.setVisibility(openSoundId == AppResources.IdRes.female_voice_container || openSoundId == -1 ? View.VISIBLE : View.GONE);
        maleCheck.setVisibility(openSoundId == AppResources.IdRes.male_voice_container || openSoundId == -2 ? View.VISIBLE : View.GONE);
        girlCheck.setVisibility(openSoundId == AppResources.IdRes.girl_voice_container || openSoundId == -3 ? View.VISIBLE : View.GONE);
        boyCheck.setVisibility(openSoundId == AppResources.IdRes.boy_voice_container || openSoundId == -4 ? View.VISIBLE : View.GONE);
    }

}
