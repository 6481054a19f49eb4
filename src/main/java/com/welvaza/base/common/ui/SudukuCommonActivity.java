/*
 * start packs a title and the child menus into the intent. initView reads them back to fill the
 * title and a ServiceGridView. A tap on a grid item clears that item's red point and then routes
 * it.
 */
package com.welvaza.base.common.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.base.AppResource;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.module.home.view.ServiceGridView;
import com.welvaza.base.notice.store.RedPointManager;

import java.util.ArrayList;

/**
 * 九宫格二级菜单: the child menus of a home menu, each opening its screen as the home menu would.
 */
public class SudukuCommonActivity extends BaseActivity {

	/**
	 * The list is read back with getSerializableExtra, so the MenuItems must be able to travel as
	 * a Serializable extra.
	 */
	public static void start(Context context, String title, ArrayList<MenuItem> items) {
		Intent intent = new Intent(context, SudukuCommonActivity.class);
		intent.putExtra("extra_data1", title);
		intent.putExtra("extra_data2", items);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(AppResource.Layout.suduku_common);
		((TextView) findViewById(AppResource.Id.title)).setText(getIntent().getStringExtra("extra_data1"));
		findViewById(AppResource.Id.LButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The same list instance is given to the grid and read in the click listener, so a
		// position maps straight to its item.
		final ArrayList<MenuItem> items = (ArrayList<MenuItem>) getIntent().getSerializableExtra("extra_data2");
		ServiceGridView grid = new ServiceGridView(this, "", "", 0);
		grid.setItems(items);
		grid.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuItem item = items.get(position);
				// The red point for the item's settingsId is cleared before opening, so it is gone
				// when the user returns.
				RedPointManager.getInstance().clearResCode(item.settingsId);
				IntentRouter.openHomeEntry(SudukuCommonActivity.this, item);
			}
		});
		((LinearLayout) findViewById(AppResource.Id.suduku_layout)).addView(grid.getView());
	}
}
