/*
 * Builds a centered progress dialog with an animated image and a message, held in the static
 * mDialog that show, setMessage and the back-key handler act on. Back needs two presses to close:
 * the first sets isExit and schedules a MyTimerTask that clears it after three seconds, and a
 * second press within that window dismisses the dialog.
 */
package cn.weldabex.lib.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.LayoutIds;
import cn.weldabex.lib.StyleIds;
import cn.weldabex.lib.ViewIds;

import java.util.Timer;

public class CustomProgressDialog extends Dialog {
	/**
	 * The most recently created dialog. The show, setMessage and back-key code act on this
	 * instance, and each createDialog call replaces it.
	 */
	public static CustomProgressDialog mDialog = null;
	/**
	 * One timer shared by every dialog; it runs the reset tasks on its own background thread, not
	 * the UI thread.
	 */
	private static Timer tExit = new Timer();
	boolean isExit;
	private MyTimerTask task;
	private boolean canClose = true;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建progress dialog
	 */
	public static CustomProgressDialog createDialog(Context context, boolean flag, int msgId) {
		// Each call builds a new instance and overwrites mDialog, so setMessage and a second back
		// press then reach only this newest dialog.
		mDialog = new CustomProgressDialog(context, StyleIds.customProgressDialog);
		mDialog.setContentView(LayoutIds.customProgressDialog);
		mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		mDialog.setCancelable(flag);
		TextView tv = (TextView) mDialog.findViewById(ViewIds.progressMessage);
		if (tv != null) {
			tv.setText(msgId);
		}

		return mDialog;
	}

	/**
	 * 创建progress dialog
	 */
	public static CustomProgressDialog createDialog(Context context, boolean flag, String msg) {
		mDialog = new CustomProgressDialog(context, StyleIds.customProgressDialog);
		mDialog.setContentView(LayoutIds.customProgressDialog);
		mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		mDialog.setCancelable(flag);
		TextView tv = (TextView) mDialog.findViewById(ViewIds.progressMessage);
		if (tv != null) {
			tv.setText(msg);
		}
		return mDialog;
	}

	@Override
	public void dismiss() {
		// Does nothing unless this dialog is showing.
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void show() {
		// Shows only after some createDialog call has set mDialog.
		if (null != mDialog) {
			super.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With canClose false the back key is ignored, yet every key is still consumed because
		// true is returned.
		if (event.getAction() == KeyEvent.ACTION_DOWN && canClose)
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (!isExit) {
					isExit = true;
					// Cancelling the earlier pending reset keeps at most one queued task per
					// dialog.
					if (task != null) {
						task.cancel();
					}
					task = new MyTimerTask(this);
					tExit.schedule(task, 3000);
				} else {
					mDialog.dismiss();
				}
				break;
			default:
				break;
			}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (null != mDialog) {
			ImageView imageView = (ImageView) mDialog.findViewById(ViewIds.progressImage);
			// The image view's background must be an AnimationDrawable; it is started on every
			// focus change, gained or lost.
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.start();
		}
	}

	public void setCanClose(boolean tag) {
		canClose = tag;
	}

	/**
	 * 修改提示消息
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) mDialog.findViewById(ViewIds.progressMessage);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return mDialog;
	}
}
