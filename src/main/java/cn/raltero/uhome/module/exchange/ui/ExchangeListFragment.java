/*
 * Shows the public exchange listings in a pull-to-refresh list. Pulling down sends request 5011
 * for the newest items. Pulling up sends 5010 with the current item count as the paging offset.
 * onResponse merges each result into items and notifies the adapter. The stored minimum and
 * maximum exchange ids are cleared on each view creation, and the list then starts a pull-down
 * refresh by itself. Tapping a row starts the OTHER_EXCHANGE action with that row's listing id.
 */
package cn.raltero.uhome.module.exchange.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.AgreementStore;
import cn.raltero.uhome.module.exchange.adapter.ExchangeAdapter;
import cn.raltero.uhome.module.exchange.model.ExchangeDetail;
import cn.raltero.uhome.module.exchange.service.ExchangeService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 查询置换列表信息
 */
public class ExchangeListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * 二手交换的数据适配器
	 */
	private ExchangeAdapter adapter = null;
	/**
	 * 刷新列表
	 */
	private PullToRefreshListView refreshList = null;
	/**
	 * 二手交换的数据源
	 */
	private List items;
	/**
	 * 列表视图控件
	 */
	private ListView listView = null;
	private View rootView ;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView =  inflater.inflate(R.layout.common_refreshlistview, container, false);
		/**设置默认图片*/
		imageLoader =new ImageLoader(new DisplayOptions(R.drawable.pic_default_170x120,1,ImageType.AVATAR_IMG,false));
		items = new ArrayList();
		// 得到刷新列表
		refreshList = (PullToRefreshListView) rootView
				.findViewById(R.id.refresh_list);
		// Pulling up loads more rows; loading on reaching the bottom by scrolling is turned off.
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(false);
		listView = refreshList.getRefreshableView();
		listView.setSelector(R.color.transparent);
		listView.setDivider(getResources().getDrawable(R.color.common_line));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new ExchangeAdapter(getActivity(),items,imageLoader);
		listView.setAdapter(adapter);
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		AgreementStore.getInstance().setExchangeMinId("");
		AgreementStore.getInstance().setExchangeMaxId("");
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						sendRequest(ExchangeService.getInstance(), 5011, null);
		            }
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// The offset is the number of rows already held: 20 loaded rows send "20".
						sendRequest(ExchangeService.getInstance(), 5010,items!=null?items.size()+"":"0");
		            }
		        }
		);	
		updateRefreshTime();
		// Starts the first pull-down load after a 300 ms delay, so the list fills without any user
		// action.
		refreshList.doPullRefreshing(true, 300);
		return rootView;
	}
	/**
	 * 更新刷新时间
	 */
	private void updateRefreshTime() {
		long current = System.currentTimeMillis();
		String label = dateFormat.format(new Date(current));
		if (0l == current) {
			label = "";
		}
		refreshList.setLastUpdatedLabel(label);
	}
	
	@Override
	protected final void onResponse(ApiRequest request, ApiResponse response) {
		super.onResponse(request, response);
		switch (request.getActionId()) {
		// A successful 5001 replaces the whole list with the returned one; a null result keeps the
		// old rows.
		case 5001://查询列表
			if(response.getResultCode() ==0){
				List list = (List) response.getResultData();
				if(list!=null){
					this.items = list;;
					adapter.setData(this.items);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case 5010://加载更多数据
			if(response.getResultCode() ==0){
				List list = (List) response.getResultData();
				// Extra pages are appended after the existing rows; an empty or null page changes
				// nothing.
				if(list !=null && list.size()>0){
					items.addAll(list);
					adapter.setData(this.items);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case 5011://刷新数据
			if(response.getResultCode() ==0){
				updateRefreshTime();
				List list = (List) response.getResultData();
				// Each returned item is placed at the front, in the next slot in response order,
				// and an item whose id is already listed is removed from its old place first.
				// Example: items [A3, B2] with response [C4, A3'] first become [C4, A3, B2]; A3 is
				// then removed and A3' inserted at 1, ending as [C4, A3', B2].
				if(list!=null &&list.size()>0 ){
					int at = 0;
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						boolean flg =false;
						ExchangeDetail newItem = (ExchangeDetail) iterator.next();
						for (Iterator iterator1 = items.iterator(); iterator1.hasNext();) {
							ExchangeDetail oldItem =(ExchangeDetail)iterator1.next();
							if(oldItem.getId()== newItem.getId()){
								// Removing from items during iteration works here only because the
								// inner loop breaks right after the change.
								items.remove(oldItem);
								items.add(at++,newItem);
								flg = true;
								break;
							}
						}
						if(!flg){
							items.add(at++,newItem);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		// Both indicators are stopped after every response, whatever the action or result code, so
		// a failed request does not leave the list spinning.
		refreshList.onPullDownRefreshComplete();
		refreshList.onPullUpRefreshComplete();
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Intent intent = new Intent("cn.raltero.uhome.action.OTHER_EXCHANGE");
		intent.putExtra("extra_data1",((ExchangeDetail)items.get(position)).getId());
		startActivity(intent);

	}

}
