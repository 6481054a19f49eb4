/*
 * Renders a field as its title plus one checkbox per choice, and reports the ticked ones as a
 * single parameter.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;
import android.widget.CheckBox;

import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;
import cn.raltero.uhome.module.dict.DictItem;

import java.util.List;

/** Any of the field's choices to tick; their ids are sent joined by ",". */
public class CheckBoxView extends FieldView {
	public CheckBoxView(Context context, AppointmentFormItem model) {
		super(context, model);
	}

	@Override
	public void buildContent(Context context, AppointmentFormItem model) {
		addTitle(context, model);
		// Unchecked cast: values must be a list of DictItem here, and null gives a title with no
		// boxes.
		List<DictItem> choices = (List<DictItem>) model.values;
		for (int i = 0; choices != null && i < choices.size(); i++) {
			CheckBox box = new CheckBox(context);
			box.setText(choices.get(i).name);
			// The tag carries the choice id, which getParamString reads back.
			box.setTag(choices.get(i).id);
			addView(box);
		}
	}

	@Override
	public String getParamString() {
		StringBuilder ids = new StringBuilder();
		// Walks every child and skips the title, so boxes are read in choice order; ticking ids 2
		// and 5 gives "2,5", and ticking none gives "", which param treats as empty.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof CheckBox && ((CheckBox) getChildAt(i)).isChecked()) {
				ids.append(ids.length() > 0 ? "," : "").append(getChildAt(i).getTag());
			}
		}
		return param(ids.toString());
	}
}
