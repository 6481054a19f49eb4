/*
 * Shows a radio-style single-choice list with OK and Cancel buttons in an AlertDialog built from a
 * custom layout. The current choice lives in the static mChooseId, which createDailog, the
 * adapter's getView and the row click listener all read and write. Because it is static, it
 * persists between dialogs, so the last choice is preselected next time if its id is still in the
 * list. Tapping a row stores that row's id and redraws the list. OK reports mChooseId to the
 * listener and dismisses; Cancel only dismisses.
 */
package cn.weldabex.lib.view.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.R;

import java.util.List;

public class CustomAlterRadioDialog extends Dialog {
	public static AlertDialog customAlterDialog = null;
	/**
	 * Holds the chosen item's id, not its position; 0 means nothing chosen, and getView then
	 * preselects the first row.
	 */
	static int mChooseId;

	public CustomAlterRadioDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomAlterRadioDialog(Context context) {
		super(context);
	}

	public static void createDailog(Context context,
			final OnWithDataDailogListener dialogListener, int title,
			List<IdStringInfo> data, boolean cancelable) {
		customAlterDialog = new AlertDialog.Builder(context).create();
		customAlterDialog.show();
		Window window = customAlterDialog.getWindow();
		window.setContentView(R.layout.custom_alter_radio_dialog);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		ListView lv_content = (ListView) window.findViewById(R.id.lv_select);
		btn_cancel.setText(R.string.cancel);
		btn_ok.setText(R.string.ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Reports an item id, so the listener must match it against IdStringInfo.id rather
				// than use it as an index.
				dialogListener.onPositiveButton(mChooseId);
				customAlterDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				customAlterDialog.dismiss();
			}
		});

		tv_title.setText(title);
		// With null or empty data no adapter is set, and OK still reports whatever mChooseId held
		// from an earlier dialog.
		if (data != null && data.size() > 0) {
			boolean found = false;
			for (IdStringInfo info : data) {
				if (info.id == mChooseId) {
					found = true;
				}
			}
			// For example, a previous choice of 7 against a list with ids 3 and 5 is reset to 0,
			// so the first row (id 3) becomes preselected.
			if (!found) {
				mChooseId = 0;
			}
			CustomAdapter adapter = new CustomAdapter(context, data);
			lv_content.setAdapter(adapter);
		}
		customAlterDialog.setCancelable(cancelable);
	}

	static class CustomAdapter extends BaseAdapter {
		private List<IdStringInfo> mListData;
		private LayoutInflater mInflater;

		public CustomAdapter(Context context, List<IdStringInfo> listData) {
			mListData = listData;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return (mListData != null && mListData.size() > 0) ? mListData
					.size() : 0;
		}

		public Object getItem(int position) {
			return (mListData != null && mListData.size() > 0) ? mListData
					.get(position) : null;
		}

		/**
		 * Returns the item's own id rather than the position.
		 */
		public long getItemId(int position) {
			return (mListData != null && mListData.size() > 0) ? mListData
					.get(position).id : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// convertView is ignored, so every call inflates a fresh row and re-attaches its tag
			// and click listener.
			view = mInflater.inflate(R.layout.custom_alter_radio_item, parent, false);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_selectItem);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_radio);
			if (mListData != null && mListData.size() > position) {
				textView.setText(mListData.get(position).name);
				// createDailog resets mChooseId to 0 when no id in this list matches it, so the
				// first row is then preselected.
				if (mChooseId == mListData.get(position).id) {
					imageView.setImageResource(R.drawable.radio_checked);
				} else if (position == 0 && mChooseId == 0) {
					// Nothing chosen yet: preselect the first item
					imageView.setImageResource(R.drawable.radio_checked);
					// Writing the first id into mChooseId here means OK reports that item even
					// when the user never taps a row.
					mChooseId = mListData.get(position).id;
				} else {
					imageView.setImageResource(R.drawable.radio_unchecked);
				}
				// The tag carries the item id that chooseListener reads back, which is why its
				// cast to Integer holds.
				view.setTag(mListData.get(position).id);
				view.setOnClickListener(chooseListener);
			}
			return view;
		}

		View.OnClickListener chooseListener = new View.OnClickListener() {

			public void onClick(View v) {
				mChooseId = (Integer) v.getTag();
				// Redrawing reruns getView for the visible rows, so the tapped row turns checked
				// and the others unchecked.
				CustomAdapter.this.notifyDataSetChanged();
			}
		};

	}
}
