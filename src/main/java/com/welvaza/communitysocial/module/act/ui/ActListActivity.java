/*
 * Shows a list of activities filtered by the "top" string passed in the launching intent, using
 * ActProcessor as the data source. On creation it sets up the list and title, then sends request
 * 20025 with the type and request 20002 with an empty map. onRequestFinished puts a successful
 * 20025 result into the adapter, and any 20002 completion triggers another 20025 fetch. onRestart
 * also fetches again, so the list refreshes on return, and tapping a row opens the detail screen
 * for that activity's serviceId.
 */
package com.welvaza.communitysocial.module.act.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.act.adapter.ActivityListAdapter;
import com.welvaza.communitysocial.module.act.model.Activity2;
import com.welvaza.communitysocial.module.act.processor.ActProcessor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动列表
 */
public class ActListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	/**
	 * Read once from the "top" extra; "2" and "1" pick the recommended and hot titles and any
	 * other value picks the all title. It is also the parameter of every 20025 request.
	 */
	private String topType; //活动列表类型
	private ListView listView = null; //列表
	private ActivityListAdapter adapter = null; //适配器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommunitySocialR.LayoutRes.common_page_with_lv);

		initPage();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-fetches each time the screen returns to the foreground, for example after coming back
		// from the detail screen.
		requestData(ActProcessor.getInstance(), 20025, topType);
	}

	/**
	 * 页面初始化
	 */
	private void initPage() {
		//获取上一页面传递的活动类型
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with a "top" string, because topType is
		// dereferenced by the equals calls below.
		topType = bundle.getString("top");
		Button btnLeft = (Button)findViewById(CommunitySocialR.IdRes.LButton);//返回按钮
		
		//初始化列表
		initListView();
		btnLeft.setOnClickListener(this);
		
		//显示标题
		if(topType.equals("2")) {
			btnLeft.setText(CommunitySocialR.StringRes.act_recommended_title);
		} else if(topType.equals("1")) {
			btnLeft.setText(CommunitySocialR.StringRes.act_hot_title);
		} else{
			btnLeft.setText(CommunitySocialR.StringRes.act_all_title);
		}
		//获取列表数据
		requestData(ActProcessor.getInstance(), 20025, topType);
		// This request carries no parameters, and its completion triggers a second 20025 fetch
		// whatever its result code.
		requestData(ActProcessor.getInstance(), 20002, new HashMap<String, String>());
	}

	/**
	 * 列表初始化
	 */
	private void initListView(){
		//列表
		listView = (ListView) findViewById(CommunitySocialR.IdRes.list);
		listView.setPadding(0, 0, 0, 0);
		listView.setOnItemClickListener(this);
		
		//页脚分割线
		View foot_line = new View(this);
		// A one-pixel-high footer view drawn as a divider under the last row.
		foot_line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1)); 
		foot_line.setBackgroundResource(CommunitySocialR.ColorRes.divider_color_l);
		listView.addFooterView(foot_line);

		// Starts with no items, so the empty panel shows until a successful 20025 response fills
		// the adapter.
		adapter = new ActivityListAdapter(this, null); //适配器
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(CommunitySocialR.IdRes.list_empty)); //列表为空显示空面板
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	/**
	 * 列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Activity2 activity = (Activity2)adapter.getItem(position);
		Intent intent = new Intent("cn.raltero.uhome.action.ACT_DETAIL");
		// The detail screen gets only the serviceId, under "extra_data1".
		intent.putExtra("extra_data1", activity.serviceId);
		startActivity(intent);
	}

	/**
	 * 网络请求完成
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onRequestFinished(Request request, Response response) {
		super.onRequestFinished(request, response);
		int requestId = request.getActionId();
		switch (requestId) {
		case 20025:
			// The cast happens before the result check, but the items are applied only when the
			// code is 0; otherwise the list keeps its current rows.
			ArrayList<Activity2> activitys = (ArrayList<Activity2>) response.getResultData();
			if (response.getResultCode() == 0) {
				adapter.setItems(activitys);//保存活动列表
				adapter.notifyDataSetChanged(); //绘制列表
			}
		break;
		case 20002: //新活动已存入本地，重新读取
			requestData(ActProcessor.getInstance(), 20025, topType);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initParams() {
	}

	/**
	 * Scroll callbacks are registered in initListView but do nothing.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
