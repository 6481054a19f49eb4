/*
 * Starts the activity detail screen from any fragment's list through an implicit intent that
 * carries the tapped ActInfo's id.
 */
package cn.raltero.uhome.module.act.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import cn.raltero.uhome.module.act.model.ActInfo;

/** A tap on one of the user's activities opens it (action ACT_DETAIL). */
class OtherGroupItemClickListener implements AdapterView.OnItemClickListener {
	private final Fragment fragment;

	OtherGroupItemClickListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent("cn.raltero.uhome.action.ACT_DETAIL");
		// The adapter's items must be ActInfo; the id goes as an int under extra_data1.
		intent.putExtra("extra_data1", ((ActInfo) parent.getAdapter().getItem(position)).id);
		fragment.startActivity(intent);
	}
}
