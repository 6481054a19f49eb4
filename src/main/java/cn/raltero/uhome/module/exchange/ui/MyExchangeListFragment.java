/*
 * Lists the exchange items the current user has published and opens a detail screen when a row is
 * tapped. Each onResume sends action 5002 with no parameter. onProcessResult swaps the returned
 * list into both the items field and the adapter, so the positions used in onItemClick index the
 * same rows the list shows. onCreateView builds the list, its empty view and the image loader, and
 * onDestroy clears that loader's cache.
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
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.exchange.adapter.ExchangeListAdapter;
import cn.raltero.uhome.module.exchange.service.ExchangeService;
import cn.raltero.uhome.module.exchange.model.ExchangeDetail;

import java.util.ArrayList;
import java.util.List;

public class MyExchangeListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	
	private ListView listView = null;
	private ExchangeListAdapter listAdapter = null;
	private View rootView ;
	private List items;
	
	

	@Override
	protected final void onProcessResult(ApiRequest request, ApiResponse response) {
		super.onProcessResult(request, response);
		switch (request.getActionId()) {
		case 5002:
			ArrayList list = (ArrayList) response.getResultData();
			if (list != null){
				// A null result keeps the previous rows; a non-null list, even an empty one,
				// replaces them and lets the empty view appear.
				items = list;
				listAdapter.setData(items);
				listAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_listview, container, false);
		items = new ArrayList();
		imageLoader = new ImageLoader(new DisplayOptions(
				R.drawable.pic_default_170x120, 1,
				ImageType.AVATAR_IMG, false));
		listView  = (ListView) rootView.findViewById(R.id.normal_list);
		listAdapter =  new ExchangeListAdapter(getActivity(), items, imageLoader);
		listView.setAdapter(listAdapter);
		listView.setEmptyView(rootView.findViewById(R.id.normal_empty));
		listView.setOnItemClickListener(this);
		// The fragment itself is the scroll listener; that type must come from BaseFragment, since
		// this class declares only OnItemClickListener.
		listView.setOnScrollListener(this);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.clearCache();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses an implicit intent named by its action string; the item id goes under extra_data1,
		// the key MyExchangeDetailActivity reads.
		Intent intent = new Intent("cn.raltero.uhome.action.MY_EXCHANGE");
		intent.putExtra("extra_data1",((ExchangeDetail) items.get(position)).getId());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list reloads after returning from the detail or edit
		// screens.
		processNetAction(ExchangeService.getInstance(),
				5002, null);
	}
}
