/*
 * Shows pictorials as a paged, pull-to-refresh list. onCreate binds an adapter to the shared items
 * list, attaches the refresh, scroll and item-click helpers, and starts a refresh automatically.
 * Pages are requested through requestPictorialList as request 10002, and onRequestResult replaces
 * the items on page 1 and appends them on later pages. It also observes BbsApi notices, so
 * comments and browses made on the detail screen raise the matching row's counts without a reload.
 */
package cn.raltero.uhome.module.bbs.activity;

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
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.bbs.adapter.PictorialAdapter;
import cn.raltero.uhome.module.bbs.api.BbsApi;
import cn.raltero.uhome.module.bbs.api.PictorialApi;
import cn.raltero.uhome.module.bbs.listener.EventObserver;
import cn.raltero.uhome.module.bbs.model.PageState;
import cn.raltero.uhome.module.bbs.model.PictorialItem;
import cn.raltero.uhome.module.bbs.model.PictorialPage;
import cn.raltero.uhome.notice.Notice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 该类用于画报列表
 */
public class PictorialListActivity extends BaseActivity implements View.OnClickListener, EventObserver {
	
	/** 刷新组件 */
	PullToRefreshListView refreshListView;
	/** 画报列表 */
	private List items = new ArrayList();
	/**
	 * Wraps the same items list object, so any change to items must be followed by
	 * notifyDataSetChanged.
	 */
	private PictorialAdapter listAdapter;
	/** 图片加载 */
	ImageLoader imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_688x320, 
			1, ImageType.OTHERS_IMG, false));
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	// 刷新监听器
	private PullToRefreshBase.OnRefreshListener refreshListener = new PictorialRefreshListener(this);
	// 滚动监听器
	private AbsListView.OnScrollListener scrollListener = new PictorialScrollListener(this);
	// 条目点击监听器
	private AdapterView.OnItemClickListener itemClickListener = new PictorialItemClickListener(this);

	/**
	 * 查询画报列表
	 */
	static void requestPictorialList(PictorialListActivity activity, String pageNo, String pageSize) {
		// Page number and size are sent as strings; the answer arrives in the 10002 branch of
		// onRequestResult.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		activity.sendRequest(PictorialApi.getInstance(), 10002, params);
	}

	@Override
	public final void onNotice(Object notice) {
        if (notice == null || !(notice instanceof Notice)) {
            return;
        }
        Notice n = (Notice) notice;
        switch (n.id) {
        case 30352: // 画报发表评论的通知
        	// The notice data is the pictorial id as text and is matched against each item's int
        	// id; for example, "42" matches the item whose id is 42. Only the first match is
        	// raised and redrawn.
        	if (n.data != null && n.data instanceof String) {
	    		Iterator it = items.iterator();
				while(it.hasNext()) {
					PictorialItem item = (PictorialItem) it.next();
		            if (item.id == Integer.parseInt(String.valueOf(n.data))) {
		            	item.commentCount++;
		            	listAdapter.notifyDataSetChanged();
		            	break;
		            }
				}
        	}
        	break;
        // Raised by the detail screen's onPause, so every visit adds one browse to the matching
        // row.
        case 30345: // 画报流量增加的通知
        	if (n.data != null && n.data instanceof String) {
	    		Iterator it = items.iterator();
				while(it.hasNext()) {
					PictorialItem item = (PictorialItem) it.next();
		            if (item.id == Integer.parseInt(String.valueOf(n.data))) {
		            	item.browseCount++;
		            	listAdapter.notifyDataSetChanged();
		            	break;
		            }
				}
        	}
        	break;
        default:
            break;
        }
    }
	
	@Override
    protected final void onRequestResult(ApiRequest request, ApiResponse response) {
    	switch (request.getRequestId()) {
    	case 10002: // 画报列表
    		// With no result, both refresh indicators are closed, since it is unknown whether a
    		// pull-down or a pull-up started the request.
    		Object result = response.getResultData();
    		if (result == null) {
    			refreshListView.onPullDownRefreshComplete();
    			refreshListView.onPullUpRefreshComplete();
    		} else {
    			PictorialPage page = (PictorialPage)result;
                if (refreshListView != null) {
                	PageState state = new PageState();
			        state.pageNo = page.pageNo;
			        state.totalPage = page.totalPage;
			        // The current page and the total page count are kept only on the list view's
			        // tag, replaced by every successful response.
			        refreshListView.setTag(state);
		            // Page 1 means a fresh load, so the old items are dropped; any other page is
		            // appended after the existing ones.
		            if (1 == page.pageNo) {
		            	refreshListView.onPullDownRefreshComplete();
		            	items.clear();
		            } else {
		            	refreshListView.onPullUpRefreshComplete();
		            }
		            items.addAll(page.list);
		            listAdapter.notifyDataSetChanged();
		        }
    		}
    		break;
        default:
            break;
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictotial_list);
		
		View view = findViewById(R.id.pictorial_list_title);
		Button button = (Button) view.findViewById(R.id.LButton);
		button.setText(R.string.pictorial);
		button.setOnClickListener(this);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.pictorial_list);
		refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        // Adapter, divider and click settings go on the inner ListView, not on the refresh
        // wrapper.
        ListView listView = (ListView) refreshListView.getRefreshableView();
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setVerticalScrollBarEnabled(false);
        listAdapter = new PictorialAdapter(this, items, imageLoader);
        listView.setAdapter(listAdapter);
        listView.setDivider(getResources().getDrawable(R.color.transparent));
        listView.setOnItemClickListener(itemClickListener);
        listAdapter.notifyDataSetChanged();
        // 设置刷新监听器
        refreshListView.setOnRefreshListener(refreshListener);
        // 设置滚动监听器
        refreshListView.setOnScrollListener(scrollListener);
        // 自动刷新
        refreshListView.doPullRefreshing(false, 300);
        
        // Registered for the whole life of the activity; removed in onDestroy.
        BbsApi.getInstance().addObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BbsApi.getInstance().removeObserver(this);
	}
}
