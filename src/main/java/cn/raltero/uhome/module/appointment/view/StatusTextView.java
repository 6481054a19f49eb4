/*
 * A label whose value line is recoloured green after LabelView has built it.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;

/** The booking's state, shown in the state's colour. */
public class StatusTextView extends LabelView {
	public StatusTextView(Context context, AppointmentFormItem model) {
		super(context, model);
	}

	@Override
	public void buildContent(Context context, AppointmentFormItem model) {
		super.buildContent(context, model);
		// Must come after super.buildContent, which creates text; before that call, text is null.
		text.setTextColor(context.getResources().getColor(R.color.green));
	}
}
