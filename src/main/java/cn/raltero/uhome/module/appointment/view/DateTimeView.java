/*
 * The same field as DateView, except that the picker opens in another mode.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;

import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;

/** A date and time to pick ("yyyy-MM-dd HH:mm"). */
public class DateTimeView extends DateView {
	public DateTimeView(Context context, AppointmentFormItem model) {
		super(context, model);
	}

	/**
	 * Returns 1 in place of DateView's 3; everything else is inherited.
	 */
	@Override
	protected int mode() {
		return 1;
	}
}
