/*
 * Takes the startup screen's routing decision as a message on the main thread and acts on it. The
 * choices are a re-login with the saved owner's credentials, the main screen, or the sign-in
 * screen by implicit intent.
 */
package cn.raltero.uhome;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.raltero.uhome.db.PreferenceStore;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.model.OwnerInfo;

import java.util.HashMap;

/**
 * The start's next step. 1: a bound owner online logs in again (action 3001; its answer opens the
 * main screen); 2: a bound owner offline goes straight to the main screen; 3: an owner who isn't
 * bound goes to the sign-in screen.
 */
final class StartupHandler extends Handler {
	private final AppStartupActivity activity;

	StartupHandler(AppStartupActivity activity) {
		// Bound to the main looper, so messages sent from any thread reach the activity on the UI
		// thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message that arrives after the screen has begun closing is dropped.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 1:
			OwnerInfo owner = PreferenceStore.getInstance().getOwnerInfo();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tel", owner.tel);
			params.put("password", owner.password);
			activity.sendRequest(OwnerApi.getInstance(), 3001, params);
			break;
		case 2:
			activity.startMainActivity();
			break;
		case 3:
			// Finishing here keeps the back key from returning to the startup screen.
			activity.startActivity(new Intent("cn.raltero.uhome.action.GOIN"));
			activity.finish();
			break;
		}
	}
}
