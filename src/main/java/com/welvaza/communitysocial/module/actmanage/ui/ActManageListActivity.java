/*
 * Asks for the community's activities when created, shows their titles once the answer arrives,
 * and opens a detail screen for the tapped one. The acts field ties these steps together: the
 * answer replaces it and a tap reads it by position, so row order and acts order are the same.
 */
package com.welvaza.communitysocial.module.actmanage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.actmanage.api.ActManageApi;
import com.welvaza.communitysocial.module.actmanage.model.ActDetail;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区活动列表: the activities the community runs (44003), each opening its detail.
 */
public class ActManageListActivity extends BBSBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Starts empty rather than null, and the answer replaces it whole.
	 */
	private List<ActDetail> acts = new ArrayList<ActDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_act_manage_list);
		Button back = (Button) findViewById(R.id.LButton);
		back.setText(R.string.act_manage_list_title);
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.content_list);
		listView.setOnItemClickListener(this);
		try {
			JSONObject json = new JSONObject();
			// The community comes from the logged-in user's info. The JSON text becomes the
			// request body, with the JSON content type ActManageApi adds for text params.
			json.put("communityId", UserManager.getInstance().getUserInfo().communityId);
			processNetAction(ActManageApi.getUrl(), 44003, json.toString());
		} catch (JSONException e) {
			// Only put can throw here; if it does, the request is not sent and the list stays
			// empty.
			e.printStackTrace();
		}
	}

	@Override
	protected void onProcessSuccessResult(Request request, Response response) {
		super.onProcessSuccessResult(request, response);
		if (request.getActionId() == 44003 && response.getResultCode() == 0 && response.getResultData() != null) {
			// The cast relies on ActManageApi giving 44003 answers a List<ActDetail>.
			acts = (List<ActDetail>) response.getResultData();
			List<String> titles = new ArrayList<String>();
			for (ActDetail act : acts) {
				titles.add(act.title);
			}
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		}
		// Set on every success. A ListView with no adapter or an empty adapter shows this view, so
		// an answer with no activities ends on the empty view.
		listView.setEmptyView(findViewById(R.id.refresh_empty));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActManageDetailActivity.class);
		// The int id is sent as text under "extra_data1".
		intent.putExtra("extra_data1", String.valueOf(acts.get(position).id));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
