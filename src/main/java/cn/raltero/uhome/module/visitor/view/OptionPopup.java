/*
 * Shows a list of options in a full-width popup whose height fits its rows. The rows are either
 * plain or carry check marks that toggle on each tap, and every tap goes straight to the caller's
 * listener. Nothing in this class dismisses the popup after a tap.
 */
package cn.raltero.uhome.module.visitor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/** A list of choices dropped down under the form's head; the listener hears each tap. */
public class OptionPopup extends PopupWindow {
	protected final ListView listView;

	public OptionPopup(Context context, AdapterView.OnItemClickListener listener, List options, boolean several) {
		super(context);
		listView = new ListView(context);
		// In multiple mode the ListView itself keeps which rows are ticked, so read the ticks from
		// listView; the popup keeps no other record of them.
		listView.setChoiceMode(several ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		listView.setAdapter(new ArrayAdapter<Object>(context, several ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_1, options == null ? new ArrayList<Object>() : options));
		listView.setOnItemClickListener(listener);
		listView.setBackgroundColor(0xFFFFFFFF);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes the back key and outside taps; the transparent background
		// drawable below is what lets those taps dismiss it on older Android releases.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
