/*
 * Shows the full activity list for one category. The "top" extra from the caller picks the title
 * and is sent as the payload of request 20025 on create and on every restart. A status-0 result
 * replaces the adapter's data. The left button closes the screen, and tapping an item opens the
 * detail screen with the item id in "extra_data1".
 */
package cn.raltero.uhome.module.act.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.act.adapter.ActListAdapter;
import cn.raltero.uhome.module.act.model.ActInfo;
import cn.raltero.uhome.module.act.request.ActRequests;

import java.util.ArrayList;

public class ActListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView = null;
	private ActListAdapter adapter = null;
	/**
	 * Read from the launch extras. The screen must be started with extras that hold a non-null
	 * "top" string, or onCreate throws.
	 */
	private String topType;

	@Override
	protected final void onRequestResult(ApiRequest request, ApiResponse response) {
		super.onRequestResult(request, response);
		switch (request.getCode()) {
		case 20025:
			// The cast runs before the status check, but only status-0 responses change the list;
			// a failing response leaves the previous data in place.
			ArrayList<ActInfo> dataList = (ArrayList<ActInfo>) response.getData();
			if (response.getStatus() == 0) {
				adapter.setData(dataList);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only leftButton registers this listener, so any click means going back.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);

		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.
		pic_default_170x120, 1, ImageType.AVATAR_IMG, false));
		topType = getIntent().getExtras().getString("top");
		
		Button leftButton = (Button) findViewById(R.id.LButton);
		listView = (ListView) findViewById(R.id.list);
		listView.setPadding(0, 0, 0, 0);
		listView.setOnItemClickListener(this);
		View vLine = new View(this);
		vLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
		vLine.setBackgroundResource(R.color.common_line);
		listView.addFooterView(vLine);
		// Starts with null data until the first response sets it.
		adapter = new ActListAdapter(ActListActivity.this, null, imageLoader);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.list_empty));
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		leftButton.setOnClickListener(this);
		// "2" and "1" match the values the classify list sends; anything else, such as "", gets
		// the all-items title.
		if(topType.equals("2")){
			leftButton.setText(R.string.act_recommended_title);
		}else if(topType.equals("1")){
			leftButton.setText(R.string.act_hot_title);
		}else{
			leftButton.setText(R.string.act_all_title);
		}
		sendRequest(ActRequests.get(), 20025, topType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads from the adapter field directly; this list has no header, so positions match the
		// data.
		ActInfo item = (ActInfo) adapter.getItem(position);
		Intent intent = new Intent("cn.raltero.uhome.action.ACT_DETAIL");
		intent.putExtra("extra_data1", item.id);
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches when the user returns, for example from the detail screen.
		sendRequest(ActRequests.get(), 20025, topType);
	}
}
