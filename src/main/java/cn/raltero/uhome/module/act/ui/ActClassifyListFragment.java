/*
 * Shows three sections of the activity list: up to four recommended items (topType 2), up to four
 * hot items (topType 1) and the first three of the whole list, each with a count and a divider.
 * Every resume sends request 20025 for the list and request 20001. A 20001 result with a list is
 * forwarded as request 20002. A 20002 result of status 0 with data 0, or a 20001 result with no
 * list but hasMore set, sends 20025 again. Tapping a count opens ActListActivity with a "top"
 * extra, and tapping an item opens the detail screen with the item id.
 */
package cn.raltero.uhome.module.act.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import com.raltero.view.scroll.NoScrollListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.act.adapter.ActListAdapter;
import cn.raltero.uhome.module.act.model.ActInfo;
import cn.raltero.uhome.module.act.request.ActRequests;
import cn.raltero.uhome.module.common.ActListResult;

import java.util.ArrayList;

public class ActClassifyListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View root;
	private NoScrollListView recommendedList, hotList, allList;
	private TextView recommendedNum, hotNum, allNum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.act_classify_list, container, false);
		// imageLoader is an inherited field; the three lists share it through the adapters built
		// in onCreateView and onRequestResult.
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.
		pic_default_170x120, 1, ImageType.AVATAR_IMG, false));
		recommendedList = (NoScrollListView) root.findViewById(R.id.recommended_list);
		hotList = (NoScrollListView) root.findViewById(R.id.hot_list);
		allList = (NoScrollListView) root.findViewById(R.id.all_list);
		recommendedNum = (TextView) root.findViewById(R.id.recommended_num);
		hotNum = (TextView) root.findViewById(R.id.hot_num);
		allNum = (TextView) root.findViewById(R.id.all_num);
		// Adds a one-pixel divider under each list. It is added as a non-selectable footer, so
		// tapping it never reaches onItemClick and its position never goes to getItem.
		for (NoScrollListView list : new NoScrollListView[] {recommendedList, hotList, allList}) {
			View vLine = new View(getActivity());
			vLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
			vLine.setBackgroundResource(R.color.common_line);
			list.addFooterView(vLine, null, false);
		}
		
		allList.setEmptyView(root.findViewById(R.id.list_empty));
		// Starts with an adapter over null data, so the empty view can show until the first 20025
		// response replaces it.
		allList.setAdapter(new ActListAdapter(getActivity(), null, imageLoader));
		
		recommendedNum.setOnClickListener(this);
		hotNum.setOnClickListener(this);
		allNum.setOnClickListener(this);
		recommendedList.setOnItemClickListener(this);
		hotList.setOnItemClickListener(this);
		allList.setOnItemClickListener(this);
		hotList.setOnScrollListener(this);
		allList.setOnScrollListener(this);
		return root;
	}

	@Override
	protected final void onRequestResult(ApiRequest request, ApiResponse response) {
		super.onRequestResult(request, response);
		switch(request.getCode()){
		case 20001:
			ActListResult actResult = (ActListResult) response.getData();
			if (actResult != null) {
				if(actResult.list != null){
					// The list from the 20001 result becomes the payload of request 20002, whose
					// result is handled in the next case.
					sendRequest(ActRequests.get(), 20002, actResult.list);
				}else if(actResult.list == null && actResult.hasMore){//没有数据，重新获取
					sendRequest(ActRequests.get(), 20025, null);
				}
				
			}
			break;
		case 20002:
			// The cast unboxes the data, so a status-0 response must carry a non-null Integer
			// here.
			if(response.getStatus() == 0
					&& (Integer)response.getData() == 0){
				sendRequest(ActRequests.get(), 20025, null);
			}
			break;
		case 20025:
			if(response.getData() != null){
				ArrayList<ActInfo> total = (ArrayList<ActInfo>) response.getData();
				ArrayList<ActInfo> recommendedData = new ArrayList<ActInfo>();
				ArrayList<ActInfo> hotData = new ArrayList<ActInfo>();
				// Keeps items in response order and caps each section at four. Items with any
				// other topType appear only in the whole-list section. For example, six topType 2
				// items fill the recommended list with the first four, and its count reads "4".
				for (final ActInfo act : total) {
					if(act.topType == 2){//推荐
						if(recommendedData.size() < 4) recommendedData.add(act);
					}else if(act.topType == 1){//热门
						if(hotData.size() < 4) hotData.add(act);
					}
				}
				if(recommendedData.size() == 0){
					root.findViewById(R.id.recommended_layout).
					setVisibility(View.GONE);
					recommendedList.setVisibility(View.GONE);
				}else {
					// The count shows the capped section size, not how many items of that type the
					// response held.
					recommendedNum.setText(recommendedData.size()+"");
					root.findViewById(R.id.recommended_layout).
					setVisibility(View.VISIBLE);
					recommendedList.setVisibility(View.VISIBLE);
				}
				if(hotData.size() == 0){
					root.findViewById(R.id.hot_layout).
					setVisibility(View.GONE);
					hotList.setVisibility(View.GONE);
				}else {
					hotNum.setText(hotData.size()+"");
					hotList.setVisibility(View.VISIBLE);
					root.findViewById(R.id.hot_layout).
					setVisibility(View.VISIBLE);
				}
				//隐藏分割线
				if(recommendedData.size() == 0 && hotData.size() != 0 ){
					root.findViewById(R.id.hot_line).setVisibility(View.GONE);
				}
				
				// Set before the list is trimmed, so it shows the full size. For 10 items it reads
				// "10" while only three rows are listed.
				allNum.setText(total.size()+"");

				if(total.size() == 0){
					root.findViewById(R.id.all_layout).setVisibility(View.GONE);
				}else if(total.size() > 3){
					root.findViewById(R.id.all_layout).setVisibility(View.VISIBLE);
					ArrayList<ActInfo> dataList = new ArrayList<ActInfo>();
					dataList.add(total.remove(0));
					dataList.add(total.remove(0));
					dataList.add(total.remove(0));
					total = dataList;
				}else {
					root.findViewById(R.id.all_layout).setVisibility(View.VISIBLE);
				}
				//隐藏分割线
				if(recommendedData.size() == 0 && hotData.size() == 0 && total.size() != 0){
					root.findViewById(R.id.all_line).setVisibility(View.GONE);
				}
				// Each 20025 response builds new adapters rather than updating the old ones.
				allList.setAdapter(new ActListAdapter(getActivity(), total, imageLoader));
				recommendedList.setAdapter(new ActListAdapter(getActivity(), recommendedData, imageLoader));
				hotList.setAdapter(new ActListAdapter(getActivity(), hotData, imageLoader));
			}else {
				// A response with no data clears all three lists.
				allList.setAdapter(null);
				recommendedList.setAdapter(null);
				hotList.setAdapter(null);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The "top" values "2", "1" and "" are the ones ActListActivity reads to pick its title
		// and to filter its request.
		intent.setClassName(getActivity(), "com.welvaza.communitysocial.module.act.ui.ActListActivity");
		switch(v.getId()){
		case R.id.recommended_num:
			intent.putExtra("top", "2");
			break;
		case R.id.hot_num:
			intent.putExtra("top", "1");
			break;
		case R.id.all_num:
			intent.putExtra("top", "");
			break;
		}
		startActivity(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both requests go out on every resume, so the sections refresh whenever the fragment
		// comes back into view.
		sendRequest(ActRequests.get(), 20025, null);//获取最新列表
		sendRequest(ActRequests.get(), 20001, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item through the tapped list's own adapter, because three lists share this
		// listener. The footers come after the items, so positions match the data.
		ActInfo item = (ActInfo) ((Adapter)parent.getAdapter()).getItem(position);
		Intent intent = new Intent("cn.raltero.uhome.action.ACT_DETAIL");
		intent.putExtra("extra_data1", item.id);
		startActivity(intent);
	}
}
