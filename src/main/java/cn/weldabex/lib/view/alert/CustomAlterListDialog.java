/*
 * Shows a single-choice list in a new AlertDialog whose window content is swapped for a custom
 * layout; tapping a row passes the row's position to the listener and closes the dialog. The most
 * recently created dialog is kept in the static field, and the row click handler dismisses it
 * through that field.
 */
package cn.weldabex.lib.view.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.R;

import java.util.List;

public class CustomAlterListDialog extends Dialog {
	public static AlertDialog customAlterDialog = null;

	public CustomAlterListDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomAlterListDialog(Context context) {
		super(context);
	}

	public static void createDailog(Context context,
			final OnWithDataDailogListener dialogListener, int title,
			List<IdStringInfo> data, boolean cancelable) {
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would otherwise overwrite the custom one.
		customAlterDialog = new AlertDialog.Builder(context).create();
		customAlterDialog.show();
		Window window = customAlterDialog.getWindow();
		window.setContentView(R.layout.custom_alter_list_dialog);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		ListView lv_content = (ListView) window.findViewById(R.id.lv_select);

		// With null or empty data, no adapter, title or click handler is set, so the dialog shows
		// an empty list with the layout's own title.
		if (data != null && data.size() > 0) {
			ArrayAdapter<IdStringInfo> adapter = new ArrayAdapter<IdStringInfo>(
					context, R.layout.custom_alter_list_item, R.id.text1, data);
			lv_content.setAdapter(adapter);
			tv_title.setText(title);
			lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// The listener gets the row position, not an item id; tapping the
							// third row reports 2.
							dialogListener.onPositiveButton(arg2);
							customAlterDialog.dismiss();
						}
					});
		}
		customAlterDialog.setCancelable(cancelable);
	}
}
