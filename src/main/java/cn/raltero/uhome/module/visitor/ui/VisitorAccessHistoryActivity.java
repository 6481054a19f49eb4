/*
 * Lists earlier visitor passes. onCreate sends 26002, and onProcessResult turns each answered
 * VisitorItem into one line of text. A tap hands the tapped item to the detail screen as a
 * serializable extra. The left title button closes the screen.
 */
package cn.raltero.uhome.module.visitor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.visitor.model.VisitorItem;
import cn.raltero.uhome.module.visitor.service.VisitorService;

import java.util.ArrayList;
import java.util.List;

/**
 * @note 访客记录: the passes issued (26002); a tap opens one in VisitorAccessDetailActivity.
 */
public class VisitorAccessHistoryActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Replaced by the answer's list. The rows are built from it in the same order, so a row's
	 * position indexes its item.
	 */
	private List items = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);
		Button leftButton = (Button) findViewById(R.id.LButton);
		leftButton.setText(R.string.visitor_history);
		leftButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		sendRequest(VisitorService.getInstance(), 26002, null);
	}

	@Override
	protected void onProcessResult(ApiRequest request, ApiResponse response) {
		// A non-zero code shows the message and keeps the current rows.
		if (response.getCode() != 0) {
			showToast(response.getMessage());
			return;
		}
		items = (List) response.getData();
		List<String> rows = new ArrayList<String>();
		for (Object item : items) {
			// Each row shows the visitor's name and the pass's end time, separated by two spaces.
			rows.add(((VisitorItem) item).name + "  " + ((VisitorItem) item).expirationDate);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, VisitorAccessDetailActivity.class);
		intent.putExtra("visitor_item", (VisitorItem) items.get(position));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
