/*
 * Shows a list of activities in a ListView through ActListAdapter. The data comes from
 * ActCenterApi, with request 20016 when the view is built and 20028 on every resume. Both replies
 * reach onRequestFinished, which replaces the adapter's list when the result code is 0; while that
 * list is empty, the normal_empty view is shown.
 */
package cn.raltero.uhome.module.act.ui;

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
import cn.raltero.uhome.module.act.adapter.ActListAdapter;
import cn.raltero.uhome.module.act.api.ActCenterApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表页面
 */
public class MyGroupFragment extends BaseFragment {

	private ListView listView;
	private ActListAdapter adapter;
	private View rootView;

	List items = null;

	@SuppressWarnings("unchecked")
	@Override
	protected final void onRequestFinished(ApiRequest request, ApiResponse response) {
		super.onRequestFinished(request, response);
		
		switch (request.getRequestId()) {
		case 20016:
		case 20028:
			if (response.getResultCode() == 0) {
				// The reply data goes to the adapter as it is, even when it is null or empty.
				items = (ArrayList) response.getData();
				adapter.setList(items);
				adapter.notifyDataSetChanged();//刷新列表
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_listview, null);
		// imageLoader is inherited from BaseFragment and must be set before the adapter, which
		// receives it, is built.
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_170x120, 1, ImageType.AVATAR_IMG, false));
		items = new ArrayList();
		listView = (ListView) rootView.findViewById(R.id.normal_list);
		adapter = new ActListAdapter(getActivity(), items, imageLoader);
		listView.setAdapter(adapter);
		listView.setEmptyView(rootView.findViewById(R.id.normal_empty));
		listView.setOnItemClickListener(itemClickListener);

		// The fragment itself is passed as the scroll listener, so BaseFragment must implement
		// AbsListView.OnScrollListener.
		listView.setOnScrollListener(this);
		sendRequest(ActCenterApi.getIntance(), 20016, null);

		return rootView;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so the first display sends both 20016 and 20028, and
        // whichever reply arrives last sets the rows.
        sendRequest(ActCenterApi.getIntance(), 20028, null);
	}

	AdapterView.OnItemClickListener itemClickListener = new MyGroupItemClickListener(this);

}
