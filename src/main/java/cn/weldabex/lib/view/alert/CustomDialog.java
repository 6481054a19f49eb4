/*
 * Shows a confirmation dialog with a title, a message and up to two text buttons in a custom
 * layout. An empty title falls back to a default string, and an empty message or button label
 * hides that view. Each visible button calls the matching listener method when a listener is
 * given, then dismisses the dialog. The message view is kept in a static field, so
 * setTextGravityLeft, called after createDailog, aligns the most recent dialog's message.
 */
package cn.weldabex.lib.view.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.weldabex.lib.R;
import cn.weldabex.lib.util.StringUtil;

public class CustomDialog extends Dialog{
	/** Hears a confirmation: true for OK, false for cancel. */
	public interface OnConfirmListener {
		void onClick(boolean submit);
	}

	static AlertDialog customAlterDialog = null;
	/**
	 * Points at the message view of the latest dialog; it is null until createDailog has run once.
	 */
	private static TextView tv_content = null;
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public CustomDialog(Context context) {
		super(context);
	}
	
	public static void createDailog(Context context, final OnDailogListener dialogListener,
			String title, String content, String positionButton, String negativeButton, boolean cancelable){
		customAlterDialog = new AlertDialog.Builder(context).create();
		customAlterDialog.show();
		Window window = customAlterDialog.getWindow();
		window.setContentView(R.layout.custom_dialog);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_content = (TextView) window.findViewById(R.id.tv_content);
		TextView tv_ok = (TextView) window.findViewById(R.id.btn_ok);
		TextView tv_cancel = (TextView) window.findViewById(R.id.btn_cancel);
			if(StringUtil.isEmpty(title)){
				tv_title.setText(R.string.default_title);
			}else{
				tv_title.setText(title);
			}
			if(StringUtil.isEmpty(content)){
				tv_content.setVisibility(View.GONE);
			}else{
				tv_content.setText(content);
			}
			// When both labels are empty, no button shows, and the dialog can close only by
			// cancelling, as far as cancelable allows.
			if(!StringUtil.isEmpty(positionButton)){
				tv_ok.setText(positionButton);
				tv_ok.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// The listener may be null, in which case a button only dismisses the
						// dialog.
						if(dialogListener != null){
							dialogListener.onPositiveButton();
						}
						customAlterDialog.dismiss();
					}
				});
			}else{
				tv_ok.setVisibility(View.GONE);
			}
			if(!StringUtil.isEmpty(negativeButton)){
				tv_cancel.setText(negativeButton);
				tv_cancel.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if(dialogListener != null){
							dialogListener.onNegativeButton();
						}
						customAlterDialog.dismiss();
					}
				});
				
			}else{
				tv_cancel.setVisibility(View.GONE);
			}
		customAlterDialog.setCancelable(cancelable);
	}
	
	/**
	 * Requires an earlier createDailog call, and affects only the dialog created most recently.
	 */
	public static void setTextGravityLeft(){
		tv_content.setGravity(Gravity.LEFT);
	}
}
