/*
 * Opens OptionPopup without ticks: rows are plain text, nothing stays checked, and only the
 * listener learns which number was tapped.
 */
package cn.raltero.uhome.module.visitor.view;

import android.content.Context;
import android.widget.AdapterView;

import java.util.List;

/** The numbers of visits a pass may allow; one is chosen. */
public class NumberSelectPopup extends OptionPopup {
	public NumberSelectPopup(Context context, AdapterView.OnItemClickListener listener, List numbers) {
		super(context, listener, numbers, false);
	}
}
