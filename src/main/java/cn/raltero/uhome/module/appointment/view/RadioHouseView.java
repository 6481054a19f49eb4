/*
 * Behaves exactly like RadioView, with the houses arriving as the field's DictItem choices.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;

import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;

/** One of the user's houses to pick (the server sends them as the field's choices). */
public class RadioHouseView extends RadioView {
	public RadioHouseView(Context context, AppointmentFormItem model) {
		super(context, model);
	}
}
