package cn.weldabex.lib.view.alert;

/** Hears the choice made in a list dialog. */
public interface OnWithDataDailogListener {
	void onPositiveButton(int data);
}
