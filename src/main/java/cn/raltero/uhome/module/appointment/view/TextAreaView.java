/*
 * A text input that starts three lines tall; reading and sending the text are left to
 * TextInputView.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;

import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;

/** Several lines of text to fill in. */
public class TextAreaView extends TextInputView {
	public TextAreaView(Context context, AppointmentFormItem model) {
		super(context, model);
	}

	@Override
	public void buildContent(Context context, AppointmentFormItem model) {
		super.buildContent(context, model);
		// input exists only after super.buildContent has run.
		input.setMinLines(3);
	}
}
