package cn.weldabex.lib.view.alert;

/** The button of a dialog that the user pressed. */
public enum DailogButton {
	POSITIVE_BUTTON,
	NEGATIVE_BUTTON
}
