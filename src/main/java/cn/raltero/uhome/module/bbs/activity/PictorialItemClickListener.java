/*
 * Opens the detail screen for the tapped pictorial through an implicit intent, passing along its
 * id and title.
 */
package cn.raltero.uhome.module.bbs.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.raltero.uhome.module.bbs.model.PictorialItem;

/** A tap on a pictorial opens it (action PICTORIAL_DETAIL, the built pictorial screen). */
class PictorialItemClickListener implements AdapterView.OnItemClickListener {
	private final PictorialListActivity activity;

	PictorialItemClickListener(PictorialListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		// Rows of any other type are ignored.
		if (item instanceof PictorialItem) {
			Intent intent = new Intent("cn.raltero.uhome.action.PICTORIAL_DETAIL");
			// The id goes as a string, not a number, so the receiving screen must read it with
			// getStringExtra.
			intent.putExtra("pictorial_id", String.valueOf(((PictorialItem) item).id));
			intent.putExtra("pictorial_name", ((PictorialItem) item).title);
			activity.startActivity(intent);
		}
	}
}
