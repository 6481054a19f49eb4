/*
 * Rebuilds the door field from the list's checked positions on every tap, so both ticking and
 * unticking leave the field matching the list.
 */
package cn.raltero.uhome.module.visitor.ui;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.raltero.uhome.module.visitor.model.DoorInfo;

/** The doors ticked: their names shown in the form, their ids ("3,7") kept as the field's tag. */
class DoorSelectListener implements AdapterView.OnItemClickListener {
	private final VisitorAccessActivity activity;

	DoorSelectListener(VisitorAccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SparseBooleanArray checked = ((ListView) parent).getCheckedItemPositions();
		StringBuilder names = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < parent.getCount(); i++) {
			// Relies on the list being in multiple-choice mode; positions that were never ticked
			// read as false.
			if (checked.get(i)) {
				DoorInfo door = (DoorInfo) parent.getItemAtPosition(i);
				names.append(names.length() > 0 ? "," : "").append(door.name);
				ids.append(ids.length() > 0 ? "," : "").append(door.id);
			}
		}
		activity.doorView.setText(names);
		// With nothing ticked, the tag becomes null rather than an empty string.
		activity.doorView.setTag(ids.length() > 0 ? ids.toString() : null);
	}
}
