/*
 * Shows the user's collected pictorials in a list that loads more pages on pull-up or scroll, with
 * pull-down refresh off. onCreate sets up the list and the image loader, then requests page 1
 * through OwnerApi action 3020. Each successful non-empty response appends its items to
 * pictorials, creates the PictorialAdapter on the first load and only notifies it afterwards, and
 * advances page. Tapping a row opens PictorialDetailActivity with the pictorial's id and name as
 * strings.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.bbs.activity.PictorialDetailActivity;
import cn.raltero.uhome.module.owner.adapter.PictorialAdapter;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.model.PictorialInfo;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	CustomProgressDialog progressDialog;

	/**
	 * Sends the current page number; page advances only in onRequestDone after a non-empty result,
	 * so after a failed or empty load the next call asks for the same page again.
	 */
	final void loadPictorials() {
		OwnerApi api = OwnerApi.getInstance();
		sendRequest(api, 3020, page);
	}

	/**
	 * Created in onCreate and after that only appended to; the adapter is built on this list once
	 * and later only notified.
	 */
	ArrayList pictorials = null;
	PullToRefreshListView refreshList;
	ListView listView;
	PictorialAdapter adapter;
	/**
	 * Next page to request, starting at 1; after pages 1 and 2 have loaded it is 3.
	 */
	int page = 1;

	@Override
	protected final void onRequestDone(ApiRequest request, ApiResponse response) {
		super.onRequestDone(request, response);
		// Ends the pull-up loading state on every response, success or failure, before the result
		// is checked.
		refreshList.onPullUpRefreshComplete();
		if (response.getResultCode() == 0) {
			ArrayList list = (ArrayList) response.getData();
			// A null or empty page changes nothing: no adapter update and no page increment.
			if (list != null && list.size() > 0) {
				pictorials.addAll(list);
				if (adapter == null) {
					adapter = new PictorialAdapter(this, pictorials, imageLoader);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				page++;
				refreshList.setPullLoadEnabled(true);
			}
		}
	}

	PullToRefreshBase.OnRefreshListener refreshListener = new OnRefreshListener(
			this);

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_refreshlv);

		Button backBtn = (Button) findViewById(R.id.LButton);
		backBtn.setText(R.string.my_collect);
		backBtn.setOnClickListener(this);

		refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setPullRefreshEnabled(false);
		refreshList.setOnRefreshListener(refreshListener);

		listView = refreshList.getRefreshableView();
		listView.setDivider(getResources().getDrawable(R.color.common_line));
		listView.setDividerHeight(1);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(R.color.transparent);
		listView.setSelector(R.drawable.listview_selector);
		listView.setEmptyView(findViewById(R.id.refresh_empty));
		listView.setOnItemClickListener(this);

		progressDialog = CustomProgressDialog.createDialog(this, true,
				R.string.loading);
		// Must exist before loadPictorials, because onRequestDone appends to it.
		pictorials = new ArrayList();
		// 默认图片尺寸是150*110
		imageLoader = new ImageLoader(new DisplayOptions(
				R.drawable.pic_default_150x110, 1, ImageType.AVATAR_IMG, false));
		loadPictorials();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long id) {
		// Row positions index pictorials directly.
		PictorialInfo pictorial = (PictorialInfo) pictorials.get(location);
		Intent intent = new Intent(this, PictorialDetailActivity.class);
		intent.putExtra("pictorial_id",
				String.valueOf(pictorial.id));
		intent.putExtra("pictorial_name",
				String.valueOf(pictorial.name));
		startActivity(intent);
	}
}
