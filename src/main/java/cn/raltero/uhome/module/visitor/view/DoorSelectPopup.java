/*
 * Opens OptionPopup with ticks enabled, so each tapped door row toggles its check mark and several
 * can stay ticked at once.
 */
package cn.raltero.uhome.module.visitor.view;

import android.content.Context;
import android.widget.AdapterView;

import java.util.List;

/** The community's doors; several may be ticked. */
public class DoorSelectPopup extends OptionPopup {
	public DoorSelectPopup(Context context, AdapterView.OnItemClickListener listener, List doors) {
		super(context, listener, doors, true);
	}
}
