/*
 * Shows the user's current community, the communities used before and a set of hot-city tags, and
 * lets the user switch to, delete or pick one. On resume, when visible and not in entry type 1000,
 * it requests the history list (3016); handleResult drops the current community from it, binds it
 * through refreshAdapter, then sets section visibility and list height. Selecting a history item
 * makes it the only one with status 1 and asks the host to switch; deleting sends 3019, removes
 * the item locally and requests the list again. loadHotCities sends 3046 with the host's city
 * code, and showHotCities lays the returned names out in wrapping rows. The expanded flag is
 * shared by the toggle click and adjustListHeight.
 */
package com.welvaza.base.module.owner.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.view.scroll.ScrollDisabledListView;
import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseFragment;
import com.welvaza.base.module.owner.adapter.HistoryAdapter;
import com.welvaza.base.module.owner.model.IdNamePair;
import com.welvaza.base.module.owner.model.IdNamePairList;
import com.welvaza.base.module.owner.model.ItemDetail;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 小区选择界面
 *
 */
public class CommunitySelectFragment extends BaseFragment implements OnClickListener{
	/**是否展开标志**/
	private boolean expanded = false;
	
	/**布局**/
	private View rootView;
	/**历史小区布局**/
	private LinearLayout hisLayout;
	/**历史小区**/
	private ScrollDisabledListView listView;
	/**适配器**/
	private HistoryAdapter adapter;
	/**展开部分布局**/
	private RelativeLayout expandLayout;
	/**展开**/
	private TextView expandText;
	/**展开**/
	private ImageView expandImage;
	/**分隔线**/
	private View divider;
	/** 社区列表******/
	private ArrayList<ItemDetail> communities;
	/**请求类型**/
	private int addressType;
	//热门城市文字
	private TextView hotCityTitle;
	//热门城市容器
	private LinearLayout hotCityContainer;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(AppResource.Layout.comm_select_fragment,
				container, false);
		initViews();
		return rootView;
	}
	
	/**初始化组件**/
	private void initViews() {
		LinearLayout communityLayout = (LinearLayout) rootView.findViewById(AppResource.Id.cur_com_ll);
		TextView communityAddr = (TextView) rootView.findViewById(AppResource.Id.cur_community);
		// The current community name is read once, when the view is built.
		communityAddr.setText(UserManager.getInstance().getCurrentUser().communityName);
		hisLayout = (LinearLayout) rootView.findViewById(AppResource.Id.his_ll);
		// The history section, divider and toggle start hidden until the history reply decides
		// what to show.
		hisLayout.setVisibility(View.GONE);
		listView = (ScrollDisabledListView) rootView.findViewById(AppResource.Id.list);
		divider = rootView.findViewById(AppResource.Id.line2);
		divider.setVisibility(View.GONE);
		expandLayout = (RelativeLayout) rootView.findViewById(AppResource.Id.expand_rl);
		expandLayout.setVisibility(View.GONE);
		expandLayout.setOnClickListener(this);
		expandText = (TextView) rootView.findViewById(AppResource.Id.expand);
		expandImage = (ImageView) rootView.findViewById(AppResource.Id.expand_img);

		//隐藏热门城市加载
		hotCityTitle = (TextView) rootView.findViewById(AppResource.Id.hot_city_tv);
		hotCityTitle.setVisibility(View.GONE);
		hotCityContainer = (LinearLayout) rootView.findViewById(AppResource.Id.hot_city_container);

		// Without an activity addressType stays 0, which onResume treats like any type other than
		// 1000.
		if (getActivity() == null) {
			return;
		}
		addressType = ((CommunityManagerActivityNew)getActivity()).getFromType();
		// Entry type 1000 hides the current community and every history view; onResume then also
		// skips the history request.
		if(addressType==1000)
		{
			communityLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			hisLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			expandLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Requests hot cities for the host's selected city with code 3046; nothing is sent when the
	 * host has no city code.
	 */
	public void loadHotCities(){
		if (getActivity() == null) {
			return;
		}
		String cityCode = ((CommunityManagerActivityNew)getActivity()).getCityCode();
		if(cityCode != null) {//未选择城市  不能进行请求
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("code", cityCode);
			sendRequest(UserService.getInstance(), 3046, params);//热门城市
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fragment not marked visible to the user skips the refresh on resume.
		if(!getUserVisibleHint()){
			return;
		}
		// Sends the history request with no parameters; the reply is handled under code 3016.
		if(addressType!=1000) {//登录时不进行页面刷新
			sendRequest(UserService.getInstance(), 3016, null);//历史小区列表
		}
	}
	
	/**选择小区监听**/
	private OnClickListener selectListener = new OnClickListener() {
		@Override
		public void onClick(View tag) {
			// The clicked view's tag must hold the community id as an Integer.
			int id = (Integer) tag.getTag();
			if(communities != null){
				// Clicking the community that is already current does nothing.
				if(Integer.valueOf(UserManager.getInstance().getCurrentUser().communityId) != id){
					// Marks only the chosen item with status 1 and every other with 0, redraws,
					// then asks the host to switch by id.
					for(int i=0;i<communities.size();i++){
						if(communities.get(i).id == id){
							communities.get(i).status = 1;
						}else{
							communities.get(i).status = 0;
						}
					}
					adapter.notifyDataSetChanged();
					((CommunityManagerActivityNew)getActivity()).changeCommunityById(id);
				}
				
			}
		}
	};
	/**删除监听**/
	private OnClickListener deleteListener = new OnClickListener() {
		@Override
		public void onClick(View tag) {
			int id = (Integer) tag.getTag();
			// The current community cannot be deleted; a toast says so instead.
			if(Integer.valueOf(UserManager.getInstance().getCurrentUser().communityId) != id){
				// The id goes in as the request extra, which handleResult reads back under code
				// 3019.
				sendRequest(UserService.getInstance(), 3019, id);//删除小区
			}else{
				showToastRes(AppResource.Str.cannot_del_this_community);
			}
		}
	};


	/**展开/收起监听**/
	@Override
	public void onClick(View v) {
		// Each click flips expanded and swaps the arrow image and label to match the new state.
		if(v.getId() == AppResource.Id.expand_rl) {
			if(!expanded) {
				expanded = true;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AppResource.Drawable2.btn_search_up);
				expandImage.setImageBitmap(bitmap);
				expandText.setText(getResources().getString(AppResource.Str.expand_back));
			} else {
				expanded = false;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AppResource.Drawable2.btn_search_down);
				expandImage.setImageBitmap(bitmap);
				expandText.setText(getResources().getString(AppResource.Str.expand_his));
			}
			// Height is only recomputed when there is at least one row to measure.
			if(communities != null && communities.size() > 0) {
				adjustListHeight(expanded);
			}
		}
	}
	@Override
	protected void handleResult(Request request, Response response) {
		super.handleResult(request, response);
		dismissLoading();
		int code = request.getCode();
		if(code == 3016){//缓存小区列表
			if(0 == response.getResultCode()){
				communities = (ArrayList<ItemDetail>) response.getData();
				
				if(communities != null && communities.size() > 0){
					//头部的当前选择小区数据不在展示列表
					int curId = Integer.valueOf(UserManager.getInstance().getCurrentUser().communityId);
					Iterator<ItemDetail> itor = communities.iterator();
					while (itor.hasNext()) {
						ItemDetail item = itor.next();
						if(curId == item.id){
							itor.remove();
						}
					}
				}
				// Runs even for a null list, so the adapter may be given null.
				refreshAdapter();
				updateVisibility();
			}else{
				showToast(response.getMessage());
			}
		}else if(code == 3019){
			if(0 == response.getResultCode()){
				// Reads back the id set as extra when the delete was sent.
				int extra = (Integer)request.getExtra();
				boolean defaultChange = false;
				// Removes only the first match; if it had status 1, the new first item takes
				// status 1 below.
				Iterator<ItemDetail> itor = communities.iterator();
				while(itor.hasNext()){
					ItemDetail item = itor.next();
					if(item.id == extra ){
						if(item.status == 1){
							defaultChange = true;
						}
						itor.remove();
						break;
					}
				}
				refreshAdapter();
				//重新请求小区列表
				sendRequest(UserService.getInstance(), 3016, null);
				// Applied to the local list after the new 3016 request is sent, until that reply
				// replaces the list.
				if(defaultChange && communities.size()>0){
					communities.get(0).status = 1;
				}
			}else{
				showToast(response.getMessage());
			}
		}else if(code==3046) {
			if(0 == response.getResultCode()){
				IdNamePairList result = (IdNamePairList) response.getData();
				// A null payload leaves the hot-city views as they are.
				if(result==null)
					return;
				List<IdNamePair> tempList = result.items;
				// A null item list hides the title and clears any tags shown before.
				if (tempList != null) {
					hotCityTitle.setVisibility(View.VISIBLE);
					showHotCities(tempList);
				}else {
					hotCityTitle.setVisibility(View.GONE);
					hotCityContainer.removeAllViews();
				}
			}else{
				showToast(response.getMessage());
			}
		}
	}
	/**
	 * Returns the list the adapter was last given; null before the first history reply.
	 */
	public ArrayList<ItemDetail> getCommunities() {
		return communities;
	}

	@Override
	protected void handleError(Request request, Response response) {
		super.handleError(request, response);
	}
	
	/**刷新适配器**/
	public void refreshAdapter(){
		// The adapter is created once with the select and delete listeners; later replies hand it
		// the new list.
		if(adapter == null){
			adapter = new HistoryAdapter(getActivity(), communities, AppResource.Layout.owner_address_item, selectListener, deleteListener);
			listView.setAdapter(adapter);
		}else{
			adapter.updateData(communities);
		}
	}
	
	/**更新显示**/
	public void updateVisibility(){
		// Does nothing until a history reply has set the list.
		if(communities != null){
			// Zero items hide the whole section, one or two show the list without the toggle, more
			// than two also show the divider and toggle.
			if(communities.size() == 0){//无历史小区时隐藏
				hisLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				expandLayout.setVisibility(View.GONE);
			}else if(communities.size() > 0 && communities.size() <= 2){//2个之内均展开显示
				hisLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				divider.setVisibility(View.GONE);
				expandLayout.setVisibility(View.GONE);
			}else if(communities.size() > 2){//超出2个折叠
				hisLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				expandLayout.setVisibility(View.VISIBLE);
			}
			if(communities != null && communities.size() > 0) {
				adjustListHeight(expanded);
			}
		}
	}
	
	/**控制列表高度，默认显示两项**/
	private void adjustListHeight(boolean isExpand){
		// Collapsed height fits two rows; expanded, or with fewer than two items, it fits every
		// adapter row. With rows of 100px, divider 2px, padding 10 and 10, and five items
		// collapsed: 100*2 + 2*1 + 20 = 222.
		int count = 2;
		if(isExpand || communities.size() < 2) {//展开
			count = adapter.getCount();
		}
		
		// Only the first row is measured and its height used for all rows, so the adapter must
		// hold at least one item.
		View listItem = adapter.getView(0, null, listView);
		listItem.measure(0, 0);
		int totalHeight = listItem.getMeasuredHeight() * count + listView.getDividerHeight() * (count - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
	    // The new height is set on the list's own layout params, then rows are redrawn.
	    adapter.notifyDataSetChanged();
	}

	private void showHotCities(List<IdNamePair> hotCities){
		// Tags from an earlier reply are cleared before the new rows are built.
		if (hotCityContainer.getChildCount() != 0) {
			hotCityContainer.removeAllViews();
		}
		LinearLayout linearLayout_temp = new LinearLayout(getActivity());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout_temp.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout_temp.setLayoutParams(layoutParams);
		hotCityContainer.addView(linearLayout_temp);
		int commonMargin = this.getResources().getDimensionPixelSize(AppResource.Dimen.x30);
		// Each row's width budget is the screen width minus the common margin on both sides.
		int availableWidth = this.getResources().getDisplayMetrics().widthPixels - commonMargin * 2;

		for (int i = 0; i < hotCities.size(); i ++) {
			TextView cityView = (TextView) LayoutInflater.from(getActivity()).inflate(AppResource.Layout.hot_city_recycler_item, null);
			cityView.setOnClickListener(hotCityListener);
			cityView.setText(hotCities.get(i).name);
			cityView.setTag(hotCities.get(i));
			// Measured unconstrained so cityWidth is the tag's natural width.
			cityView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			cityView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					this.getResources().getDimensionPixelOffset(AppResource.Dimen.x60)));
			int cityWidth = cityView.getMeasuredWidth();
			// A tag wider than what is left of the budget opens a new row with a top margin and a
			// fresh full budget.
			if (cityWidth != 0 && cityWidth > availableWidth) {
				linearLayout_temp = new LinearLayout(getActivity());
				linearLayout_temp.setOrientation(LinearLayout.HORIZONTAL);
				availableWidth = this.getResources().getDisplayMetrics().widthPixels - commonMargin * 2;
				layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, this.getResources().getDimensionPixelSize(AppResource.Dimen.x20), 0, 0);
				linearLayout_temp.setLayoutParams(layoutParams);
				hotCityContainer.addView(linearLayout_temp);
			}
			linearLayout_temp.addView(cityView);
			// If less than the common margin would be left, the budget becomes that remainder with
			// no right margin; otherwise the tag gets a right margin and the budget loses its
			// width plus the common margin. Budget 1000, margin 30 and tag 200 leave 770.
			if (availableWidth > cityWidth) {//剩余的空间>理论城市宽度
				int restWidth = availableWidth - cityWidth;
				//剩余宽度<公共边距
				if (restWidth < commonMargin) {
					availableWidth = restWidth;
				}else{//剩余宽度>=公共边距
					//设置右边距，扣除城市宽度和边距后的空间容纳下一个城市
					layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, this.getResources().getDimensionPixelOffset(AppResource.Dimen.x60));
					layoutParams.setMargins(0, 0, this.getResources().getDimensionPixelSize(AppResource.Dimen.x20), 0);
					cityView.setLayoutParams(layoutParams);
					availableWidth -= cityWidth;
					availableWidth -= commonMargin;
				}
			}else{
				// Reached when the tag exactly fills the budget or is wider than a full row; the
				// budget can then go negative, so the next tag with any width opens a new row.
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, this.getResources().getDimensionPixelOffset(AppResource.Dimen.x60));
				layoutParams.setMargins(0, 0, this.getResources().getDimensionPixelSize(AppResource.Dimen.x20), 0);
				cityView.setLayoutParams(layoutParams);
				availableWidth -= cityWidth;
				availableWidth -= commonMargin;
			}
		}
	}

	private OnClickListener hotCityListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the IdNamePair set in showHotCities; entry type 1000 logs in with its id,
			// other types change community to it.
			IdNamePair cityObj = (IdNamePair) v.getTag();
			if(addressType==1000) {
				((CommunityManagerActivityNew)getActivity()).login(String.valueOf(cityObj.id));
			}else{
				((CommunityManagerActivityNew)getActivity()).changeCommunity(cityObj.id);
			}
		}
	};
}
