/*
 * Settings screen with entries for changing the password, about us, logging out and the version.
 * Version info is read from PreferenceStore in onCreate; the version row gets a click listener
 * only when no info is stored or the stored versionCode is above the installed one. A click shows
 * the update dialog only when a newer version is stored, and its positive button passes the
 * version to ApkDownloader together with a target directory and the VersionCheckHandler.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.PreferenceStore;
import cn.raltero.uhome.module.owner.model.VersionInfo;
import cn.raltero.uhome.util.ApkDownloader;
import cn.raltero.uhome.util.StorageUtil;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, OnDailogListener{
	
	private TextView updatePswView,aboutUsView,versionView,versionTipsView;
	private Button quitButton;
	/**
	 * Null when PreferenceStore has no version info; every use checks for null.
	 */
	private VersionInfo versionInfo = null;
	private Handler handler = new VersionCheckHandler(SettingActivity.this);

	// 跳转到入口界面并关闭当前界面
	void backToEntrance() {
		// Opens the entrance screen through the GOIN action with extra_from 12 and closes this
		// screen.
		Intent intent = new Intent("cn.raltero.uhome.action.GOIN");
		intent.putExtra("extra_from", 12);
		startActivity(intent);
		finish();
	}

	@Override
	protected final void onRequestFinished(ApiRequest apiRequest, ApiResponse response) {
		super.onRequestFinished(apiRequest, response);
		switch (response.getCode()) {
		case 0:
			
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.update_psw:
			startActivity(new Intent(SettingActivity.this, UpdatePasswordActivity.class));
			break;
		case R.id.version_tv:
			String negativeButtonText=null;
			boolean hideNegativeButton = false;
			// Update type 0 gets a cancel button; any other type, or no info, hides the negative
			// button so the dialog offers only the update.
			if(versionInfo != null && versionInfo.updateType == 0){
				negativeButtonText = getResources().getString(R.string.cancel);
				hideNegativeButton = false;
			}else{
				hideNegativeButton = true;
			}
			if(versionInfo != null){
				// The dialog appears only for a newer remote build, e.g. stored 12 against
				// installed 11 shows it, 11 against 11 does nothing.
				if((versionInfo.versionCode > StorageUtil.getVersionCode(SettingActivity.this))){
					showAlertDialog(versionInfo.title, 
							versionInfo.content, 
							negativeButtonText, 
							getResources().getString(R.string.version_update), 
							SettingActivity.this, 
							!hideNegativeButton);
				}
			}
			break;
		case R.id.about_us:
			startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
			break;
		case R.id.quit:
			// ExitTask runs only after the user confirms the exit dialog.
			showConfirmDialog(R.string.exit, new ExitTask(SettingActivity.this));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_setting);
		
		versionInfo = PreferenceStore.getInstance().getVersionInfo();
		
		Button lbtn = (Button) findViewById(R.id.LButton);
		updatePswView = (TextView) findViewById(R.id.update_psw);
		versionView = (TextView) findViewById(R.id.version_tv);
		versionTipsView = (TextView) findViewById(R.id.version_tips);
		aboutUsView = (TextView) findViewById(R.id.about_us);
		quitButton = (Button) findViewById(R.id.quit);
		
		lbtn.setText(R.string.setting);
		
		updatePswView.setOnClickListener(this);
		aboutUsView.setOnClickListener(this);
		lbtn.setOnClickListener(this);
		quitButton.setOnClickListener(this);
		
		// When up to date, the tips view loses its background, shows the "latest" text, and the
		// version row gets no click listener.
		if (versionInfo != null && versionInfo.versionCode <= StorageUtil.getVersionCode(SettingActivity.this)) {
			versionTipsView.setBackgroundDrawable(null);
			versionTipsView.setText(R.string.version_lastest);
		}else{
			versionView.setOnClickListener(this);
		}
	}

	@Override
	public void onPositiveButton() {
		if(versionInfo != null){
			// getExternalFilesDir returns null when shared storage is unavailable, so the download
			// falls back to the app's internal files directory.
			if (getExternalFilesDir(null) != null) {
				ApkDownloader.download(versionInfo, getExternalFilesDir(null), SettingActivity.this, handler);
			} else {
				ApkDownloader.download(versionInfo, getFilesDir(), SettingActivity.this, handler);
			}
		}
	}

	@Override
	public void onNegativeButton() {
	}
}
