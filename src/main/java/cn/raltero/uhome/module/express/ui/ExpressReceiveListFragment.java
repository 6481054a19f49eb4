/*
 * Shows a pull-to-refresh list of express items through ExpressItemAdapter in mode 1 and opens a
 * screen for the tapped row with an implicit intent. Every request goes through the base
 * fragment's sendRequest to ExpressManager, and every reply comes back to onRequestFinished, which
 * chains them. A pull-down sends 23001. If its ActListResult carries data, that data is sent as
 * 23002. An Integer 0 reply to 23002, or an unchanged result with no data, leads to 23007, whose
 * List reply replaces the shown rows. onCreateView sends 23007 right away and then starts a pull
 * refresh.
 */
package cn.raltero.uhome.module.express.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshBase.OnRefreshListener;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.common.ActListResult;
import cn.raltero.uhome.module.express.adapter.ExpressItemAdapter;
import cn.raltero.uhome.module.express.manager.ExpressManager;
import cn.raltero.uhome.module.express.model.ExpressDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpressReceiveListFragment extends BaseFragment implements OnItemClickListener{
	private ListView listView;
	ExpressManager expressManager;
	private ExpressItemAdapter adapter;
	private View rootView;
	private PullToRefreshListView refreshListView;
	/**
	 * Rows the adapter shows; each 23007 reply replaces this reference, and onItemClick indexes
	 * into it, so it must stay the same list the adapter holds.
	 */
	private List items;
	private SimpleDateFormat dateFormat;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
		expressManager = ExpressManager.getInstance();
		// Month-day and hour-minute with no year, used only for the refresh header's last-updated
		// label.
		dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		items = new ArrayList();
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);;
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setScrollLoadEnabled(false);	
		listView =(ListView)refreshListView.getRefreshableView();
		listView.setSelector(R.drawable.transparent);
		listView.setDivider(getResources().getDrawable(R.color.common_line));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		// Mode 1 here, against mode 2 in the send list; the adapter starts with the empty items
		// list.
		adapter = new ExpressItemAdapter(getActivity(), items, 1);
		listView.setAdapter(adapter);
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		sendRequest(expressManager, 23007, null);
		// Attached before doPullRefreshing, so a refresh it starts has a listener to call.
		refreshListView.setOnRefreshListener(refreshListener);
		setLastUpdateTime();
		refreshListView.doPullRefreshing(true, 300);		
		return rootView;
	}
	
	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent("cn.raltero.uhome.action.EXPRESS_RECEIVE");
		// The row id goes under "extra_data1", the same key ExpressSendDetailActivity reads with
		// getInt.
		intent.putExtra(
				"extra_data1", ((ExpressDetail) items.get(position)).id);
		this.startActivity(intent);
	}
	
	private void setLastUpdateTime() {
		long lastTime = System.currentTimeMillis();
		// Because the time comes from currentTimeMillis, the label shows the moment of this call,
		// not the server's data time.
		String lastString = 0 == lastTime ? "" : dateFormat.format(new Date(lastTime));
		refreshListView.setLastUpdatedLabel(lastString);
	}
	
	private OnRefreshListener refreshListener = new OnRefreshListener() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase refreshView) {
			sendRequest(expressManager,
					23001, null);
		}


		// Pull-up is left empty, so there is no paging beyond what 23007 returns.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}
	};
	
	@Override
	protected final void onRequestFinished(ApiRequest request,
			ApiResponse response) {
		super.onRequestFinished(request, response);
		// Any nonzero result code, whatever the action, stops both refresh indicators and shows
		// the server message.
		if (response.getResultCode() == 0) {
			switch (request.getActionId()) {
				case 23001:
					// The indicator is stopped and the time stamped as soon as 23001 answers,
					// before any follow-up request.
					refreshListView.onPullDownRefreshComplete();
					setLastUpdateTime();
					 ActListResult result = (ActListResult) response
					 .getData();
					 if (result != null) {
						 // Three outcomes: data present leads to 23002 with it; no data but
						 // unchanged leads to a 23007 reload; no data and not unchanged sends
						 // nothing more.
						 if (result.data != null) {
							 sendRequest(expressManager,	23002, result.data);
						 } else if (result.data == null && result.unchanged) {
							 	sendRequest(expressManager,23007, null);
						 }
					 } else {
						 // A null result clears the adapter instead of reloading.
						 adapter.setList(null);
						 adapter.notifyDataSetChanged();
					 }
					 break;
				case 23002:
					// Only a reply of 0 triggers the reload; other values leave the list as it is.
					if (((Integer) response.getData()).intValue() == 0) {
						sendRequest(expressManager,
								23007,
								null);
					}
					break;
				case 23007:
					// Replacing items too, not just the adapter's list, keeps positions in
					// onItemClick in line with the rows shown.
					items = (List) response.getData();
					adapter.setList(items);
					adapter.notifyDataSetChanged();
			}
		} else {
			refreshListView.onPullUpRefreshComplete();
			refreshListView.onPullDownRefreshComplete();
			showMessage(response.getMessage());
		}
	}
	
}
