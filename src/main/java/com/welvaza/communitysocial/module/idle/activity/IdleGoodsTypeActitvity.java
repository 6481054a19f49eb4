/*
 * Lets the user pick an idle-goods category and returns the choice to the calling screen. A type
 * passed in under "goods_type" is handed to the adapter as the current selection. The list starts
 * empty and is filled in place once request 37007, keyed by the intent's "classifyId", succeeds.
 * Tapping an item marks that type selected, returns it with result code 4728 and finishes. The
 * header's left button finishes without setting a result.
 */
package com.welvaza.communitysocial.module.idle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.idle.adapter.IdleGoodsTypeAdapter;
import com.welvaza.communitysocial.module.idle.api.IdleApi;
import com.welvaza.communitysocial.module.idle.model.IdleGoodsType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择类别Activity
 *
 */
public class IdleGoodsTypeActitvity extends BaseActivity implements View.OnClickListener {

	private IdleGoodsTypeAdapter adapter;
	private IdleGoodsType selectedType;
	/**
	 * The adapter is built with this list object, so refreshing means changing its contents rather
	 * than assigning a new list.
	 */
	private List<IdleGoodsType> goodsTypes = new ArrayList<IdleGoodsType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommunitySocialR.LayoutRes.idle_type);
		initViews();
	}

	private void initViews(){
		Serializable obj = getIntent().getSerializableExtra("goods_type");
		// The instanceof check also rejects null, so selectedType stays null when the extra is
		// missing or has another type.
		if(obj!=null && obj instanceof IdleGoodsType){
			selectedType = (IdleGoodsType) obj;
		}

		View headerView = findViewById(CommunitySocialR.IdRes.idle_goods_type_heder);
		ListView listView = (ListView) findViewById(CommunitySocialR.IdRes.idle_goods_type_list);

		Button topLeftBtn = (Button) headerView.findViewById(CommunitySocialR.IdRes.LButton);
		topLeftBtn.setOnClickListener(this);
		topLeftBtn.setText(CommunitySocialR.StringRes.select_type);
		adapter = new IdleGoodsTypeAdapter(this, goodsTypes, CommunitySocialR.LayoutRes.idle_type_item, selectedType);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(itemClickListener);

		requestGoodsTypes();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id==CommunitySocialR.IdRes.LButton){
			finish();
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// The chosen type is taken from the tag on the item's text view, not from position.
			// Taps whose tag is not an IdleGoodsType do nothing.
			Object obj = ((TextView) itemView.findViewById(CommunitySocialR.IdRes.idle_goods_type_tv)).getTag();
			if(obj!=null && obj instanceof IdleGoodsType){
				IdleGoodsType selectType = (IdleGoodsType) obj;
				Intent intent = new Intent(IdleGoodsTypeActitvity.this, AddIdleActivity.class);
				selectType.selected = true;
				intent.putExtra("goods_type", selectType);
				// The caller receives the chosen type under "goods_type" with result code 4728;
				// the intent's target class has no effect on where a result is delivered.
				setResult(4728, intent);
				finish();
			}
		}
	};

	/**
	 * 请求闲置物品类别列表
	 */
	private void requestGoodsTypes() {
		Map<String, String> params = new HashMap<String, String>();
		// If the intent carries no "classifyId", the request is sent with a null value under that
		// key.
		params.put("classifyId", getIntent().getStringExtra("classifyId"));
		sendRequest(IdleApi.getInstance(this), 37007, params);
	}

	@Override
	protected void onTaskResult(Request request, Response response) {
		super.onTaskResult(request, response);

		// Only a response to request 37007 with result code 0 and non-null data replaces the list.
		// Any other response leaves the current entries in place after the base handling.
		if (request.getRequestCode() == 37007 &&
				response.getResultCode() == 0) {
			Object responseObj = response.getData();
			if (responseObj != null) {
				List<IdleGoodsType> idleGoodsTypes = (List<IdleGoodsType>) responseObj;
				goodsTypes.clear();
				goodsTypes.addAll(idleGoodsTypes);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
