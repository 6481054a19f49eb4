/*
 * Copies the chosen IdStringInfo into the form's number field and then closes the popup it came
 * from.
 */
package cn.raltero.uhome.module.visitor.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.weldabex.lib.view.alert.IdStringInfo;

/** The number chosen: shown in the form, its value kept as the field's tag. */
class NumberSelectListener implements AdapterView.OnItemClickListener {
	private final VisitorAccessActivity activity;

	NumberSelectListener(VisitorAccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IdStringInfo number = (IdStringInfo) parent.getItemAtPosition(position);
		activity.numView.setText(number.name);
		// The id is stored as a string, the form the request's string parameters take.
		activity.numView.setTag(String.valueOf(number.id));
		activity.numPopup.dismiss();
	}
}
