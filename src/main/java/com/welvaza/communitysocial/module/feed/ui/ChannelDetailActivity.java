/*
 * Shows one channel's posts. onCreate wires the back button and the list, then asks PictorialApi
 * (10030) for the channel whose id came in "extra_data1". onProcessSuccessResult fills the header
 * and the items list from the answer. Tapping a row opens the post through the PICTORIAL_DETAIL
 * action, as PostNavigator does. The back button doubles as the title and shows the channel's name
 * once it arrives.
 */
package com.welvaza.communitysocial.module.feed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.type.AdSlot;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.bbs.api.PictorialApi;
import com.welvaza.communitysocial.module.feed.adapter.CommunityFeedAdapter;
import com.welvaza.communitysocial.module.feed.model.ChannelFeedResponse;
import com.welvaza.communitysocial.module.feed.model.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A channel of the feed (action CHANNEL_DETAIL, its id in "extra_data1"): its name, what it is
 * about and its posts; a post opens its detail.
 */
public class ChannelDetailActivity extends BBSBaseActivity implements View.OnClickListener {
	/**
	 * Read by both the adapter and the row click. It is replaced only when a 10030 answer
	 * succeeds.
	 */
	private final List<FeedItem> items = new ArrayList<FeedItem>();
	private CommunityFeedAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommunitySocialR.LayoutRes.channel_detail_activity);
		findViewById(CommunitySocialR.IdRes.LButton).setOnClickListener(this);
		ListView list = (ListView) findViewById(CommunitySocialR.IdRes.channel_feed_list);
		adapter = new CommunityFeedAdapter(this, items, true, AdSlot.AD_ID_CHANNEL_DETAIL.getAdId());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent("cn.raltero.uhome.action.PICTORIAL_DETAIL");
				intent.putExtra("pictorial_id", items.get(position).getPgcId());
				startActivity(intent);
			}
		});
		// A missing "extra_data1" puts null under "channelId".
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", getIntent().getStringExtra("extra_data1"));
		sendRequest(PictorialApi.getInstance(), 10030, params);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onProcessSuccessResult(Request request, Response response) {
		// Other codes, a non-zero answer or missing data leave the screen as it is.
		if (request.getCode() == 10030 && response.getCode() == 0 && response.getData() != null) {
			ChannelFeedResponse.FeedData data = (ChannelFeedResponse.FeedData) response.getData();
			// Without channel details, the header keeps its layout text, while the posts are still
			// replaced.
			if (data.getChannelDetail() != null) {
				((Button) findViewById(CommunitySocialR.IdRes.LButton)).setText(data.getChannelDetail().getChannelName());
				((TextView) findViewById(CommunitySocialR.IdRes.channel_description)).setText(data.getChannelDetail().getChannelDescription());
			}
			items.clear();
			items.addAll(data.getRecommendList());
			adapter.refreshAdPositions();
			adapter.notifyDataSetChanged();
		}
	}
}
