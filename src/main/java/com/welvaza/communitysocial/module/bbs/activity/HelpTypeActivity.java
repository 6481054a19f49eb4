/*
 * Asks UgcApi for the label groups when created, lists the selected group's labels by their value
 * text, then returns the tapped one to the caller and closes. A tap reads the labels field by
 * position, so labels must keep the order the rows were built in.
 */
package com.welvaza.communitysocial.module.bbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.bbs.model.NamedValue;
import com.welvaza.communitysocial.module.bbs.model.TagGroups;
import com.welvaza.communitysocial.module.ugc.api.UgcApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of help a help post may ask for (the labels of 46022): the chosen one goes back under
 * "extra_data1", its label id as id and its label name as name.
 */
public class HelpTypeActivity extends BBSBaseActivity implements View.OnClickListener {
	private final List<NamedValue> labels = new ArrayList<NamedValue>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommunitySocialR.LayoutRes.help_type_activity);
		Button back = (Button) findViewById(CommunitySocialR.IdRes.LButton);
		back.setText(CommunitySocialR.StringRes.help_select_type);
		back.setOnClickListener(this);
		list = (ListView) findViewById(CommunitySocialR.IdRes.help_type_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches labels because the rows are built in labels order.
				NamedValue label = labels.get(position);
				NamedValue chosen = new NamedValue();
				// The label's name becomes the result's id, and its value, the text the row
				// showed, becomes the result's name.
				chosen.id = label.name;
				chosen.name = label.value;
				setResult(RESULT_OK, new Intent().putExtra("extra_data1", chosen));
				finish();
			}
		});
		// Sent with no params; the answer arrives through onProcessSuccessResult.
		sendRequest(UgcApi.getInstance(), 46022, null);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onProcessSuccessResult(Request request, Response response) {
		// Only a TagGroups answer is used; anything else leaves the list without rows.
		if (request.getCode() == 46022 && response.getCode() == 0 && response.getData() instanceof TagGroups) {
			TagGroups groups = (TagGroups) response.getData();
			// Appended rather than replaced, and a null group adds nothing, which leaves an empty
			// list.
			if (groups.selected != null) {
				labels.addAll(groups.selected);
			}
			List<String> names = new ArrayList<String>();
			for (NamedValue label : labels) {
				names.add(label.value);
			}
			list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		}
	}
}
