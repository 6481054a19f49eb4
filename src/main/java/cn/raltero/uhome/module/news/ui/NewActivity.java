/*
 * Shows the news list in a pull-down-only refresh list and keeps it filled through a chain of
 * requests on NewsEventBus. Content (17003) is requested as soon as the screen opens, and again on
 * every restart. A 17002 reply either forwards its ids to 17001 or asks for content directly, and
 * a positive 17001 reply asks for content again. Only a 17003 reply or a null 17002 result
 * replaces the `items` list that both the adapter and item clicks read. While the screen exists,
 * UHomeApp.launchCount holds 100100; onDestroy sets it back to 0.
 */
package cn.raltero.uhome.module.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.UHomeApp;
import cn.raltero.uhome.module.dict.ActListResult;
import cn.raltero.uhome.module.news.adapter.NewsAdapter;
import cn.raltero.uhome.module.news.logic.NewsEventBus;
import cn.raltero.uhome.module.news.model.NewsItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private PullToRefreshListView refreshList;// 上下拉刷新列表
	private ListView listView; // 列表
	private NewsAdapter adapter; // 新闻适配器
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Holds the last list given to the adapter. onItemClick indexes it by row position, so it must
	 * stay the same list the adapter shows.
	 */
	private List items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_refreshlv);
		// Other code can read this value while the screen is open; onDestroy resets it to 0.
		UHomeApp.launchCount = 100100;

		// 标题
		Button titleTxt = (Button) findViewById(R.id.LButton);
		titleTxt.setOnClickListener(this);
		titleTxt.setText(R.string.news_title);

		// 刷新控件
		refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
		// With pull-up and scroll loading off, only the pull-down indicator runs during a normal
		// refresh, and the 17002 branch completes it.
		refreshList.setPullLoadEnabled(false); // 禁用上拉
		refreshList.setScrollLoadEnabled(false);

		// 列表
		listView = refreshList.getRefreshableView();
		listView.setSelector(R.drawable.transparent);
		listView.setDivider(getResources().getDrawable(R.color.common_line));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		// 新闻列表
		adapter = new NewsAdapter(this);
		listView.setAdapter(adapter);
		// The empty view appears whenever the adapter reports no rows, for example after a null
		// 17002 result sets the list to null.
		listView.setEmptyView(findViewById(R.id.refresh_empty)); // 空视图
		listView.setPadding(getResources().getDimensionPixelSize(R.dimen.common_padding_2), 0, getResources().getDimensionPixelSize(R.dimen.common_padding_2), 0);
		// 加载新闻内容
		sendRequest(NewsEventBus.getInstance(), 17003, null);

		refreshList.setOnRefreshListener(new NewsRefreshListener(this));

		// 刚开始加载数据
		refreshLastUpdated();
		// Starts a pull-down refresh in code after a 300 delay, so the list refreshes on entry
		// without a user gesture.
		refreshList.doPullRefreshing(true, 300);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UHomeApp.launchCount = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		}
	}

	@Override
	protected final void onProcessResult(ApiRequest request, ApiResponse resp) {
		super.onProcessResult(request, resp);
		// A result code of 0 goes to the per-request handling. Any other code stops both
		// indicators and shows the message, except 1000000, which is passed over with no message
		// and no indicator change.
		if (resp.getResultCode() == 0) {
			switch (request.getRequestId()) {
			case 17001: // 获取消息编号
				// Only a non-null positive integer leads to a content fetch; 0 or null leaves the
				// list as it is.
				if (resp.getData() != null && (Integer) resp.getData() > 0) {
					sendRequest(NewsEventBus.getInstance(), 17003, null);
				}
				break;
			case 17002: // 获取主要新闻
				refreshLastUpdated();
				refreshList.onPullDownRefreshComplete();
				// There are three outcomes. If ids are present, they go to 17001. If ids are null
				// and needReload is set, content is fetched directly. If the result itself is
				// null, the list is cleared. With ids null and needReload false, nothing happens.
				ActListResult newsRestlt = (ActListResult) resp.getData();
				if (newsRestlt != null) {
					if (newsRestlt.ids != null) {
						sendRequest(NewsEventBus.getInstance(), 17001, newsRestlt.ids);
					} else if (newsRestlt.ids == null && newsRestlt.needReload == true) {
						sendRequest(NewsEventBus.getInstance(), 17003, null);
					}
				} else {
					items = null;
					adapter.setList(items);
					adapter.notifyDataSetChanged();
				}
				break;

			case 17003: // 获取新闻内容
				List data = (List) resp.getData();
				// A null content reply keeps the rows already shown, but the pull-up indicator is
				// still completed.
				if (data != null) {
					items = data;
					adapter.setList(items);
					adapter.notifyDataSetChanged();
				}
				refreshList.onPullUpRefreshComplete();
				break;
			}
		} else if (resp.getResultCode() != 1000000) {
			refreshList.onPullUpRefreshComplete();
			refreshList.onPullDownRefreshComplete();
			showMessage(resp.getMessage());
		}
	}

	/**
	 * Shows the current time as month-day hour:minute on the refresh header. Both the entry
	 * refresh and every 17002 reply use it.
	 */
	private void refreshLastUpdated() {
		String label = "";
		long time = System.currentTimeMillis();
		if (0 == time) {
			label = "";
		} else {
			label = dateFormat.format(new Date(time));
		}
		refreshList.setLastUpdatedLabel(label);

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row position is used directly as the index into items. A null list or a null entry
		// makes the click do nothing.
		if (items != null && items.get(position) != null) {
			NewsItem newInfo = (NewsItem) items.get(position);
			// Sends 17004 with the item id, then opens the detail screen with a relative path.
			// NewDetailActivity prefixes that path with the host and appends query parameters to
			// it after its "?".
			sendRequest(NewsEventBus.getInstance(), 17004, newInfo.id);
			Intent intent = new Intent("cn.raltero.uhome.action.NEW_DETAIL");
			intent.putExtra("extra_data1", "infoAdmin/infoHtml.do?infoId=" + newInfo.id);
			startActivity(intent);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another screen, such as the detail page, refetches content without
		// running the pull refresh.
		sendRequest(NewsEventBus.getInstance(), 17003, null);
	}

}
