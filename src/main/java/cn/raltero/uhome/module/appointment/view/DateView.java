/*
 * Shows a field's date as tappable text and opens the library's date-time dialog on a tap. The
 * picked value is written back into the text, and that text is sent as the parameter.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.weldabex.lib.view.alert.CustomDateTimeDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;

/** A date to pick ("yyyy-MM-dd"); a tap opens the picker. */
public class DateView extends FieldView implements View.OnClickListener, CustomDateTimeDialog.OnDateTimeTimeListener {
	/**
	 * Holds both the shown and the sent value; it is set in buildContent, and onClick and
	 * getParamString read it.
	 */
	private TextView text;

	public DateView(Context context, AppointmentFormItem model) {
		super(context, model);
	}

	/** The picker's mode (CustomDateTimeDialog): 3 a date. */
	protected int mode() {
		return 3;
	}

	@Override
	public void buildContent(Context context, AppointmentFormItem model) {
		addTitle(context, model);
		text = new TextView(context);
		text.setPadding(24, 16, 24, 16);
		text.setHint(R.string.appointment_pick);
		text.setText(model.value);
		text.setOnClickListener(this);
		addView(text);
	}

	@Override
	public void onClick(View view) {
		// The current text is passed as the dialog's starting value, together with the text view
		// itself.
		CustomDateTimeDialog.createDailog(getContext(), this, text.getText().toString(), mode(), text);
	}

	@Override
	public void onDateTimeSet(String date, String fullDate) {
		// Only the short date is kept; fullDate is not stored.
		text.setText(date);
	}

	@Override
	public String getParamString() {
		// Empty text, such as when nothing has been picked yet, goes through param's required
		// check.
		return param(text.getText().toString());
	}
}
