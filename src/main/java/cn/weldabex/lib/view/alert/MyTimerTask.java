/*
 * Timer task that clears the dialog's isExit flag, re-arming the two-press back-key close.
 */
package cn.weldabex.lib.view.alert;

import java.util.TimerTask;

// 超时后重置首次点击返回键的标记
class MyTimerTask extends TimerTask {

	@Override
	public void run() {
		dialog.isExit = false;
	}
	final CustomProgressDialog dialog;
	MyTimerTask(CustomProgressDialog dialog) {
		this.dialog = dialog;
	}

}
