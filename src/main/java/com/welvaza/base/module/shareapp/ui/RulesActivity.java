/*
 * Screen listing the invitation's rules one per row, from the "rule" string list of its starting
 * intent, with the title button closing it.
 */
package com.welvaza.base.module.shareapp.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.welvaza.base.AppResource;

import cn.weldabex.lib.ui.BaseActivity;

/** All the rules of the invitation ("rule": the list of rules). */
public class RulesActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initView() {
		setContentView(AppResource.Layout.common_page_with_lv);
		Button back = (Button) findViewById(AppResource.Id.LButton);
		back.setText(AppResource.Str.invite_rules_title);
		// The title button is the only view given this listener, so onClick needs no id check.
		back.setOnClickListener(this);
		((ListView) findViewById(AppResource.Id.list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getIntent().getStringArrayListExtra("rule")));
	}

	@Override
	public void onClick(View v) {
		// Every click closes the screen, because only the title button can reach here.
		finish();
	}
}
