/*
 * Shows the signed-in user's collected items as a list that grows by one page on each pull-up.
 * loadData sends action 3020 with the current pageNo and the user's id through processNetAction.
 * The reply comes back in onDataResult or onDataError, which close the loading dialog and end the
 * pull-up indicator. A non-empty page is appended to collectList, shown through refreshAdapter,
 * and advances pageNo. Tapping a row opens a detail screen by intent action with that row's id and
 * name, and the title button closes the screen.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.module.owner.adapter.ImageAdapter;
import com.welvaza.base.module.owner.model.ValueItem;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	PullToRefreshListView refreshList;
	ListView listView;
	ImageAdapter adapter;
	/**
	 * Holds the rows of every page received so far. It is created once in initView and is only
	 * ever appended to, so row positions in onItemClick index straight into it.
	 */
	ArrayList<ValueItem> collectList = null;
	
	/**
	 * The next page to request. It starts at 1 and rises by one only after a non-empty page, so an
	 * empty, failed or error reply makes the next pull ask for the same page again. For example,
	 * pages 1 and 2 returning rows leave pageNo at 3.
	 */
	int pageNo = 1;
	
	PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 向上加载更多
			loadData();
			
			// Pull-up loading is switched off while a page is in flight, so a second pull cannot
			// request the same pageNo. It is switched back on after a non-empty page or a failed
			// request, so an empty page leaves it off.
			refreshList.setPullLoadEnabled(false);
		}
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 向下刷新    
		}
		
	};

	@Override
	protected void initView() {
		setContentView(AppResource.Layout.common_page_with_refreshlv);
		
		Button titleBtn = (Button) findViewById(AppResource.Id.LButton);
		titleBtn.setText(AppResource.Str.my_collect);
		titleBtn.setOnClickListener(this);
		
		refreshList = (PullToRefreshListView) findViewById(AppResource.Id.refresh_list);
		// Only pull-up loading is enabled; scroll loading and pull-down refresh are off, so
		// further pages arrive only when the user pulls up.
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(false);
		refreshList.setPullRefreshEnabled(false);
		refreshList.setOnRefreshListener(refreshListener);
		listView = refreshList.getRefreshableView();
		listView.setDivider(getResources().getDrawable(AppResource.Color2.divider_color_l));
		listView.setDividerHeight(1);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(AppResource.Color2.transparent);
		listView.setSelector(AppResource.Drawable2.listview_selector);
		listView.setOnItemClickListener(this);
		
		collectList = new ArrayList<ValueItem>();
	}
	
	@Override
	protected void loadData() {
		createLoadingDialog(this, true, AppResource.Str.loading);
		
		showLoadingDialog();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", Integer.toString(pageNo));
		// Precondition: UserManager must hold user info, because its userId is read without a null
		// check.
		params.put("userId", UserManager.getInstance().getUserInfo().userId);
		params.put("pageSize", "");
		
		processNetAction(UserService.getInstance(), 3020, params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps directly onto collectList, because the adapter is built over the same
		// list.
		ValueItem item = collectList.get(position);

		Intent it = new Intent();
		it.setAction("cn.raltero.uhome.action.PICTORIAL_DETAIL");
		it.putExtra("pictorial_id", String.valueOf(item.id));
		it.putExtra("pictorial_name", String.valueOf(item.name));
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
	
	private void refreshAdapter() {
		// The first non-empty page creates the adapter and attaches it to the list. Later pages
		// have already been added to collectList, so they only need a change notification.
		if (adapter == null) {
			adapter = new ImageAdapter(this, collectList, AppResource.Layout.owner_collect_item);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDataResult(Request request, Response response) {
		super.onDataResult(request, response);
		
		dismissLoadingDialog();
		
		// The empty view is attached on the first reply rather than in initView, so the
		// placeholder cannot show while the first page is still loading.
		if (listView.getEmptyView() == null) {
			listView.setEmptyView(findViewById(AppResource.Id.refresh_empty));
		}
		
		// The pull-up indicator is ended on every reply, whatever its result.
		refreshList.onPullUpRefreshComplete();
		
		if (response.getResultCode() == 0) {
			final int requestId = request.getActionId();
			if (requestId == 3020) {
				ArrayList<ValueItem> tmp = (ArrayList<ValueItem>) response
						.getResultData();
				// Example: a 10-row reply for page 1 grows the list to 10 rows, sets pageNo to 2
				// and allows pulling again.
				if (tmp != null && tmp.size() > 0) {
					collectList.addAll(tmp);
					refreshAdapter();
					pageNo++;
					refreshList.setPullLoadEnabled(true);
				}
			}
			
		} else {
			// A non-zero result code re-enables pulling with pageNo unchanged, so the same page
			// can be retried.
			refreshList.setPullLoadEnabled(true);
		}
	}
	
	@Override
	protected void onDataError(Request request, Response response) {
		super.onDataError(request, response);
		dismissLoadingDialog();
		refreshList.onPullUpRefreshComplete();
		// Errors are handled like failed results: the indicator stops and pulling is re-enabled
		// for a retry of the same page.
		refreshList.setPullLoadEnabled(true);
		if (listView.getEmptyView() == null) {
			listView.setEmptyView(findViewById(AppResource.Id.refresh_empty));
		}
	}
}
