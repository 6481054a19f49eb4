package cn.weldabex.lib.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.weldabex.lib.R;
import cn.weldabex.lib.util.StringUtil;

/**
 * A message with a title and two buttons. The listener hears the dialog shown, the button pressed
 * and the dialog closed with that button (back counts as the negative one).
 */
public class CustomAlterDialog extends Dialog {
	private final OnDailogListener listener;
	private final String title;
	private final String content;
	private final String negativeButton;
	private final String positiveButton;
	private final boolean showNegativeButton;
	private DailogButton pressed = DailogButton.NEGATIVE_BUTTON;

	public CustomAlterDialog(Context context, OnDailogListener listener, String title, String content,
			String negativeButton, String positiveButton, boolean showNegativeButton) {
		super(context);
		this.listener = listener;
		this.title = title;
		this.content = content;
		this.negativeButton = negativeButton;
		this.positiveButton = positiveButton;
		this.showNegativeButton = showNegativeButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		TextView contentView = (TextView) findViewById(R.id.tv_content);
		TextView okView = (TextView) findViewById(R.id.btn_ok);
		TextView cancelView = (TextView) findViewById(R.id.btn_cancel);
		titleView.setText(StringUtil.isEmpty(title) ? getContext().getString(R.string.default_title) : title);
		contentView.setText(content);
		okView.setText(StringUtil.isEmpty(positiveButton) ? getContext().getString(R.string.ok) : positiveButton);
		okView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pressed = DailogButton.POSITIVE_BUTTON;
				if (listener != null) {
					listener.onPositiveButton();
				}
				dismiss();
			}
		});
		if (showNegativeButton) {
			cancelView.setText(StringUtil.isEmpty(negativeButton) ? getContext().getString(R.string.cancel) : negativeButton);
			cancelView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pressed = DailogButton.NEGATIVE_BUTTON;
					if (listener != null) {
						listener.onNegativeButton();
					}
					dismiss();
				}
			});
		} else {
			cancelView.setVisibility(View.GONE);
		}
		setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				if (listener != null) {
					listener.onShowDialog(CustomAlterDialog.this, null);
				}
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismissDialog(CustomAlterDialog.this, pressed);
				}
			}
		});
	}
}
