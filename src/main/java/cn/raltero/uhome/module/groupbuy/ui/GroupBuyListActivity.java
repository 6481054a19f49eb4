/*
 * Lists group buys in a pull-to-refresh list. Pulling down sends request 14001 and pulling up
 * sends 14003 through the shared manager. onRequestResult replaces the items on 14001, prepends on
 * 14002 and appends on 14003, then pushes the list into the adapter and ends both refresh states.
 * Tapping an item opens a convenience-group page or the group-buy detail, depending on its type.
 * The header buttons go back or open the cart.
 */
package cn.raltero.uhome.module.groupbuy.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.AgreementStore;
import cn.raltero.uhome.module.groupbuy.adapter.GroupBuyListAdapter;
import cn.raltero.uhome.module.groupbuy.logic.GroupBuyManager2;
import cn.raltero.uhome.module.groupbuy.model.GroupBuyProduct;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 
* @ClassName: GroupBuyListActivity 
* @Description: 团购列表
*/
public class GroupBuyListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private GroupBuyListAdapter listAdapter;
	/**
	 * Null until the first non-empty reply. The adapter is created with this null list and is
	 * given each new list later through setList.
	 */
	private List groupBuyItems;

	/**
	 * Format for the last-refresh label: month-day and hour:minute.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

	GroupBuyManager2 dataManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_refreshlv);

		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_720x360, 1, ImageType.OTHERS_IMG, true));
		
		Button lBtn = (Button)this.findViewById(R.id.LButton);
		Button rButton = (Button)this.findViewById(R.id.RButton);
		this.findViewById(R.id.headRy).setBackgroundColor(this.getResources().getColor(R.color.white));
		lBtn.setTextColor(this.getResources().getColor(R.color.black));
		lBtn.setText(R.string.groupbuy_title);
		lBtn.setOnClickListener(this);
		Drawable drawable = getResources().getDrawable(R.drawable.navbar_btn_cart);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rButton.setCompoundDrawables(null, null, drawable, null);
		rButton.setText("");
		rButton.setVisibility(View.VISIBLE);
		rButton.setOnClickListener(this);
		
		Drawable drawable2 = getResources().getDrawable(R.drawable.btn_pictorial_detail_selector);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		lBtn.setCompoundDrawables(drawable2, null, null, null);

		dataManager = GroupBuyManager2.getInstance();

		refreshListView = (PullToRefreshListView)this.findViewById(R.id.refresh_list);
		// Pull-up loading is on and loading on scroll is off, so more items are requested only
		// through a pull-up.
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setScrollLoadEnabled(false);

		listView = (ListView)refreshListView.getRefreshableView();
		listView.setCacheColorHint(this.getResources().getColor(R.color.transparent));
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.drawable.listview_selector);
		listView.setDivider(this.getResources().getDrawable(R.color.white));
		listView.setDividerHeight(2);
		listView.setOnItemClickListener(this);

		listAdapter = new GroupBuyListAdapter(this, groupBuyItems, imageLoader);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(this);
		listView.setEmptyView(findViewById(R.id.refresh_empty));
		
		// Both stored keys are reset on every creation, before the first refresh starts below.
		AgreementStore.getInstance().setGroupBuyFirstKey("");
		AgreementStore.getInstance().setGroupBuyLastKey("");

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				sendRequest(dataManager, 14001, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				sendRequest(dataManager, 14003, null);
			}
		});

		// Starts a pull-down refresh from code when the page opens.
		refreshListView.doPullRefreshing(true, 300);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check ignores taps on positions with no loaded item. Types other than 1 and 2
		// open nothing.
		if (null != groupBuyItems && groupBuyItems.size() > position) {
			GroupBuyProduct groupBuyProduct = (GroupBuyProduct)groupBuyItems.get(position);
			if (groupBuyProduct.type == 1) {
				// 打开便利团页面
				Intent intent = new Intent(GroupBuyListActivity.this, ConvenienceDetailActivity.class);

				intent.putExtra("ID", groupBuyProduct.id);
				startActivity(intent);
			} else if (groupBuyProduct.type == 2) {
				// 打开团购详情
				Intent intent = new Intent("cn.raltero.uhome.action.GROUPBUY_DETAIL");
				// extra_data1 is the key GroupBuyDetailActivity reads as the group-buy id.
				intent.putExtra("extra_data1", groupBuyProduct.id);
				startActivity(intent);
			}
		}
	}

	@Override
	protected final void onRequestResult(ApiRequest req, ApiResponse ret) {
		// Only successful replies reach the base class and the list. A failure shows its
		// description unless the code is 1000000, which stays silent.
		if (ret.getResultCode() == 0) {
			super.onRequestResult(req, ret);
			switch (req.getRequestId()) {
			case 14001: {
				updateRefreshTime();
				List resultItems = (List)ret.getResultData();
				// An empty pull-down reply keeps the current items instead of clearing the list.
				if (null != resultItems && resultItems.size() > 0) {
					groupBuyItems = resultItems;
					listAdapter.setList(groupBuyItems);
				}
				break;
			}

			case 14002: {
				updateRefreshTime();
				List tempItems = (List)ret.getResultData();
				if (null != tempItems && tempItems.size() > 0) {
					// Prepends the new items: new [C, D] onto old [A, B] gives [C, D, A, B].
					tempItems.addAll(groupBuyItems);
					groupBuyItems = tempItems;
					listAdapter.setList(groupBuyItems);
				}
				break;
			}

			case 14003: {
				List tempItems = (List)ret.getResultData();
				if (null != tempItems && tempItems.size() > 0) {
					// Appends a page to the loaded items. An empty page is taken as the end of the
					// data and reported to the list through setHasMoreData(false).
					if (null == groupBuyItems) {
						groupBuyItems = tempItems;
					} else {
						groupBuyItems.addAll(tempItems);
					}
					listAdapter.setList(groupBuyItems);
				} else {
					refreshListView.setHasMoreData(false);
				}
				break;
			}
			default:
				break;
			}
		} else if (1000000 != ret.getResultCode()) {
			showMessage(ret.getResultDesc());
		}
		// Both refresh states are ended after every reply, success or not, so neither indicator is
		// left running.
		refreshListView.onPullUpRefreshComplete();
		refreshListView.onPullDownRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RButton: {
			Intent in = new Intent("cn.raltero.uhome.action.CART");
			startActivity(in);
			break;
		}
		case R.id.LButton: {
			this.finish();
			break;
		}
		}
	}

	/**
	* @Description: 更新下拉时间
	* 
	*/
	private void updateRefreshTime() {
		// Stamps the label with the current time. It is called only after 14001 and 14002 replies,
		// not after pull-up pages.
		long now = System.currentTimeMillis();
		String sLastFreshTime = "";
		if (0L != now) {

			sLastFreshTime = timeFormat.format(new Date(now));
		}
		refreshListView.setLastUpdatedLabel(sLastFreshTime);
	}
}
