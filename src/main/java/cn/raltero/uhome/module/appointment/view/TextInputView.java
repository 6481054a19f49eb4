/*
 * Edits the field's value in one EditText, prefilled from the server, and sends the trimmed text.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;
import android.widget.EditText;

import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;

/** A line of text to fill in. */
public class TextInputView extends FieldView {
	protected EditText input;

	public TextInputView(Context context, AppointmentFormItem model) {
		super(context, model);
	}

	@Override
	public void buildContent(Context context, AppointmentFormItem model) {
		addTitle(context, model);
		input = new EditText(context);
		input.setText(model.value);
		addView(input);
	}

	@Override
	public String getParamString() {
		// Trimming first makes an entry of only spaces count as empty, so a required field still
		// warns.
		return param(input.getText().toString().trim());
	}
}
