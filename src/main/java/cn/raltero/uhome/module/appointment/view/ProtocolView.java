/*
 * A terms checkbox with no title row: it adds no parameter, but it blocks the form until it is
 * ticked.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;

/** The terms to agree to: the form goes only once they are ticked; it sends nothing. */
public class ProtocolView extends FieldView {
	private CheckBox agree;

	public ProtocolView(Context context, AppointmentFormItem model) {
		super(context, model);
	}

	@Override
	public void buildContent(Context context, AppointmentFormItem model) {
		agree = new CheckBox(context);
		// The field's title is put into the agree string, and the same text is reused later as the
		// warning.
		agree.setText(context.getString(R.string.appointment_agree, model.title));
		addView(agree);
	}

	@Override
	public String getParamString() {
		if (!agree.isChecked()) {
			Toast.makeText(getContext(), agree.getText(), Toast.LENGTH_SHORT).show();
			// Returns null and stops the form whatever model.required says.
			return null;
		}
		return "";
	}
}
