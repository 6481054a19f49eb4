/*
 * Writes the date the picker delivers, in its short form, into the activity's expiration field.
 */
package cn.raltero.uhome.module.visitor.ui;

import cn.weldabex.lib.view.alert.CustomDateTimeDialog;

/** The pass's end time picked: shown in the form, where the request reads it. */
class ExpirationDateListener implements CustomDateTimeDialog.OnDateTimeTimeListener {
	private final VisitorAccessActivity activity;

	ExpirationDateListener(VisitorAccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateTimeSet(String date, String fullDate) {
		activity.expirationView.setText(date);
	}
}
