/*
 * Shows the field's choices as a radio group, preselects the one whose id equals the field's
 * value, and sends the chosen id.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;
import cn.raltero.uhome.module.dict.DictItem;

import java.util.List;

/** One of the field's choices to pick; its id is sent. */
public class RadioView extends FieldView {
	private RadioGroup group;

	public RadioView(Context context, AppointmentFormItem model) {
		super(context, model);
	}

	@Override
	public void buildContent(Context context, AppointmentFormItem model) {
		addTitle(context, model);
		group = new RadioGroup(context);
		List<DictItem> choices = (List<DictItem>) model.values;
		for (int i = 0; choices != null && i < choices.size(); i++) {
			RadioButton button = new RadioButton(context);
			// Ids are list positions plus one, since RadioGroup reports -1 when nothing is
			// checked; the third choice gets id 3 and maps back to index 2.
			button.setId(i + 1);
			button.setText(choices.get(i).name);
			// Each choice id must be non-null or this line throws; a null value preselects
			// nothing.
			button.setChecked(choices.get(i).id.equals(model.value));
			group.addView(button);
		}
		addView(group);
	}

	@Override
	public String getParamString() {
		int checked = group.getCheckedRadioButtonId();
		// When no choice is checked, null is passed, so a required field warns and stops the form.
		return param(checked > 0 ? ((List<DictItem>) model.values).get(checked - 1).id : null);
	}
}
