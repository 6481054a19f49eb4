/*
 * Base for every form field view: subclasses build their widgets in buildContent, usually starting
 * with addTitle, and getParamString turns their state into a fragment through param. Each fragment
 * begins with "&" so the fragments can be appended one after another. A null means a required
 * value is missing, and the user has already been shown a toast about it.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A field of a booking's form under its title. A field that must be filled in and isn't says so
 * and gives no parameter (null), which stops the form.
 */
public abstract class FieldView extends BaseLinearLayout {
	public FieldView(Context context, AppointmentFormItem model) {
		super(context, model);
	}

	/** Adds the field's title. */
	protected final void addTitle(Context context, AppointmentFormItem model) {
		TextView title = new TextView(context);
		title.setText(model.title);
		title.setPadding(24, 16, 24, 4);
		title.setTextColor(context.getResources().getColor(R.color.gray));
		addView(title);
	}

	/** The parameter "&name=value"; "" for an empty value that may stay empty, null for one that may not. */
	protected final String param(String value) {
		// Null and "" count alike as empty; whitespace is not trimmed here, so a view that wants
		// blanks treated as empty must trim first, as TextInputView does.
		if (value == null || value.length() == 0) {
			if (model.required) {
				Toast.makeText(getContext(), getContext().getString(R.string.appointment_required, model.title),
						Toast.LENGTH_SHORT).show();
				return null;
			}
			return "";
		}
		try {
			// The value is URL-encoded as UTF-8, so "a b,c" becomes "a+b%2Cc"; the parameter name
			// is appended as it is.
			return "&" + model.paramName + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
