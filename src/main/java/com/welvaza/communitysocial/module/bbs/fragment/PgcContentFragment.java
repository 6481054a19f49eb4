/*
 * Shows one list of feed articles inside a tab and keeps it current. newInstance stores the kind's
 * id and tag type as arguments. onCreateView builds the list and adapter, registers the refresh
 * receiver and makes the first request. refreshData then picks the FeedApi request from those
 * arguments, and onRequestResult swaps the answer into the items list. The receiver lives exactly
 * as long as the view: it is registered in onCreateView and unregistered in onDestroyView.
 */
package com.welvaza.communitysocial.module.bbs.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.ui.BaseFragment;

import com.welvaza.base.type.AdSlot;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.bbs.receiver.RefreshPgcReceiver;
import com.welvaza.communitysocial.module.feed.adapter.CommunityFeedAdapter;
import com.welvaza.communitysocial.module.feed.model.ChannelFeedResponse;
import com.welvaza.communitysocial.module.feed.model.FeedItem;
import com.welvaza.communitysocial.module.feed.request.FeedApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of the community's articles (PGCView): the recommended articles (tag type "1") or
 * those of one kind (its id); an article opens its detail. A "refresh_action" broadcast
 * (RefreshPgcReceiver) loads them anew.
 */
public class PgcContentFragment extends BaseFragment {
	/**
	 * Read by both the adapter and the row click. It is cleared and refilled only on a successful
	 * answer, so a failed load keeps what was already shown.
	 */
	private final List<FeedItem> items = new ArrayList<FeedItem>();
	private CommunityFeedAdapter adapter;
	private RefreshPgcReceiver receiver;

	/**
	 * refreshData reads typeId and tagType from the arguments set here, so the fragment needs to
	 * be made through this method.
	 */
	public static PgcContentFragment newInstance(Context context, String typeId, String tagType) {
		PgcContentFragment fragment = new PgcContentFragment();
		Bundle args = new Bundle();
		args.putString("typeId", typeId);
		args.putString("tagType", tagType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.pgc_content_fragment, container, false);
		adapter = new CommunityFeedAdapter(getActivity(), items, false, AdSlot.AD_ID_PGC_RECOMMEND.getAdId());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent("cn.raltero.uhome.action.PICTORIAL_DETAIL");
				intent.putExtra("pictorial_id", items.get(position).getPgcId());
				startActivity(intent);
			}
		});
		receiver = new RefreshPgcReceiver(this);
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app. Each registration
		// here must be matched by the unregister in onDestroyView, since the view, and this
		// registration, is made anew each time.
		getActivity().registerReceiver(receiver, new IntentFilter("refresh_action"), Context.RECEIVER_NOT_EXPORTED);
		refreshData();
		return list;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	public void refreshData() {
		Map<String, String> params = new HashMap<String, String>();
		// Example: tagType "1" sends 61001 with the recommend slot's key as "code", and FeedApi
		// also keeps that batch in RecommendCache. Any other tag type, null included, sends 61004
		// with the arguments' typeId as "pgcType".
		if ("1".equals(getArguments().getString("tagType"))) {
			params.put("code", AdSlot.AD_ID_PGC_RECOMMEND.getKey());
			sendRequest(FeedApi.getApi(), 61001, params);
		} else {
			params.put("pgcType", getArguments().getString("typeId"));
			sendRequest(FeedApi.getApi(), 61004, params);
		}
	}

	@Override
	protected void onRequestResult(Request request, Response response) {
		// The answers to both requests arrive here. Any answer without a zero code and data leaves
		// the current items untouched.
		if (response.getCode() == 0 && response.getData() != null) {
			items.clear();
			items.addAll(((ChannelFeedResponse.FeedData) response.getData()).getRecommendList());
			adapter.refreshAdPositions();
			adapter.notifyDataSetChanged();
		}
	}
}
