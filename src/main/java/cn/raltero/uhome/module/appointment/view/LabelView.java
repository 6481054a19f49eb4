/*
 * Read-only field: the title above the field's value, adding nothing to the submitted parameters.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;
import android.widget.TextView;

import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;

/** A field shown, not filled in: its title and value; it sends nothing. */
public class LabelView extends FieldView {
	/**
	 * Protected so that subclasses can restyle the value line after buildContent.
	 */
	protected TextView text;

	public LabelView(Context context, AppointmentFormItem model) {
		super(context, model);
	}

	@Override
	public void buildContent(Context context, AppointmentFormItem model) {
		addTitle(context, model);
		text = new TextView(context);
		text.setPadding(24, 4, 24, 16);
		text.setText(model.value);
		addView(text);
	}

	@Override
	public String getParamString() {
		// Returns an empty string rather than null, so a label never stops the form, even when it
		// is marked required.
		return "";
	}
}
