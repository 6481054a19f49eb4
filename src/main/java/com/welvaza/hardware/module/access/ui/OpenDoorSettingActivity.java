/*
 * Lets the user choose up to six common doors out of all doors: the top grid shows the chosen
 * doors and the bottom grid shows every door. Doors come from the intent extra "extra_data1", or
 * from the access processor when that extra is missing or empty, in which case the results arrive
 * in onProcessResult. Either path ends in initDoorGrids. Both grid adapters share the one
 * commonDoors list, so each click handler edits that list, rewrites the saved entries in
 * CommonDoorStore and notifies both adapters so the two grids stay in step.
 */
package com.welvaza.hardware.module.access.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtils;

import com.raltero.view.util.MessageUtils;
import com.raltero.view.scroll.NoScrollGridView;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.AppResources;
import com.welvaza.hardware.module.access.adapter.DoorAdapter;
import com.welvaza.hardware.module.access.adapter.DoorSelectAdapter;
import com.welvaza.hardware.module.access.model.DoorInfo;
import com.welvaza.hardware.module.access.processor.AccessProcessor;
import com.welvaza.hardware.module.access.store.CommonDoorStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用开门设置界面
 */
public class OpenDoorSettingActivity extends BaseActivity implements View.OnClickListener {
	private String tag = OpenDoorSettingActivity.class.getSimpleName();
    private Button backButton;
    
    /** 已经设置为常用门的GRIDVIEW **/
    private NoScrollGridView commonDoorsGrid;
    
    /** 显示所有门的GRIDVIEW **/
    private NoScrollGridView entireDoorsGrid;
    
    private DoorAdapter commonAdapter;
    private DoorSelectAdapter entireAdapter;
    
    /**
     * The chosen doors, in saved-id order. It is rebuilt on each initDoorGrids call and handed to
     * both adapters, so the click handlers edit this same instance in place.
     */
    private ArrayList<DoorInfo> commonDoors;
	@Override
	protected void initView() {
		setContentView(AppResources.LayoutRes.open_door_setting_act);
		backButton = (Button)findViewById(AppResources.IdRes.LButton);
		commonDoorsGrid = (NoScrollGridView)findViewById(AppResources.IdRes.common_doors_grid_view);
		entireDoorsGrid = (NoScrollGridView)findViewById(AppResources.IdRes.entire_doors_grid_view);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		backButton.setText(getResources().getString(AppResources.StringRes.set_common_door));
        backButton.setTextAppearance(this, AppResources.StyleRes.Txt_1_R_32_1);
        
        commonDoorsGrid.setHorizontalSpacing((int)getResources().getDimension(AppResources.DimenRes.x20));
        commonDoorsGrid.setVerticalSpacing((int)getResources().getDimension(AppResources.DimenRes.x20));
        entireDoorsGrid.setHorizontalSpacing((int)getResources().getDimension(AppResources.DimenRes.x20));
        entireDoorsGrid.setVerticalSpacing((int)getResources().getDimension(AppResources.DimenRes.x20));
        Intent intent = getIntent();
        ArrayList<DoorInfo> data = new ArrayList<DoorInfo>();
        if(null != intent && null != intent.getExtras()) {
        	data = (ArrayList<DoorInfo>)intent.getExtras().get("extra_data1");
        }
        // A null intent, missing extras or a missing key all leave data null and fall through to a
        // request; only a non-empty list skips the processor.
        if(null == data || data.size() == 0) {
        	requestDoorList();
        }else {
        	initDoorGrids(data);
        }
	}
	
	@SuppressWarnings("unchecked")
	private void initDoorGrids(final ArrayList<DoorInfo> doors) {
		ArrayList<String> commonIds = CommonDoorStore.getInstance().getDoorIds();
		/** 按已保存的常用门Id从所有门中取出常用门 **/
        commonDoors = new ArrayList<DoorInfo>();	
        // Each saved id is matched against every door in turn, so the top grid follows the saved
        // order. For example, saved ids [7, 3] against doors [3, 5, 7] give [7, 3]. A saved id
        // with no matching door is dropped without notice.
        if(commonIds.size() != 0){
        	for(String itemc : commonIds) {
          	  for(int i = 0; i < doors.size(); i++) {
          		  DoorInfo entireinfo = doors.get(i);
          		  if(itemc.equals(entireinfo.doorId + "")) {
          			commonDoors.add(entireinfo);
          		  }
          	  }
          }
        }
        
        commonAdapter = new DoorAdapter(this, commonDoors, AppResources.LayoutRes.door_item);
        commonDoorsGrid.setAdapter(commonAdapter);
        
        // The select adapter gets the same commonDoors instance as commonAdapter, so a change made
        // in either click handler shows in both grids once notifyDataSetChanged runs.
        entireAdapter = new DoorSelectAdapter(this, commonDoors, doors, AppResources.LayoutRes.door_item);
        entireDoorsGrid.setAdapter(entireAdapter); 
        commonDoorsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position past the end of the list does nothing.
				if(position <= commonDoors.size() - 1){
					commonDoors.remove(commonDoors.get(position));
					commonAdapter.notifyDataSetChanged();
					//移除后重新存储常用门Id
					ArrayList<DoorInfo> doors = commonDoors;
					ArrayList<String> ids = new ArrayList<String>();
					for(int i = 0; i < doors.size(); i++){
						// Each saved entry joins the door id and name with a comma, and the whole
						// list is rewritten after each change, so the store matches commonDoors.
						ids.add(doors.get(i).doorId + "," + doors.get(i).name);
					}
					CommonDoorStore.getInstance().saveDoorIds(ids);
					entireAdapter.notifyDataSetChanged();
				}
				
			}
        });
        
        entireDoorsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A door is added only if commonDoors does not already contain it (by DoorInfo
				// equality) and fewer than six are chosen. Tapping an already-chosen door below
				// the cap does nothing, and the toast shows only when exactly six are chosen.
				if(!commonDoors.contains(doors.get(position)) && commonDoors.size() < 6){
					commonDoors.add(doors.get(position));
					entireAdapter.notifyDataSetChanged();
					ArrayList<DoorInfo> doors = commonDoors;
					ArrayList<String> ids = new ArrayList<String>();
					for(int i = 0; i < doors.size(); i ++ ) {
						ids.add(doors.get(i).doorId + "," + doors.get(i).name);
					}
					CommonDoorStore.getInstance().saveDoorIds(ids);
					commonAdapter.notifyDataSetChanged();
				}else {
					if(commonDoors.size() == 6) {
						MessageUtils.show(OpenDoorSettingActivity.this, "亲，最多只能设置6个常用门哦");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppResources.IdRes.LButton) {
			finish();
		}
	}
	
	private void requestDoorList() {
		// Loads the locally stored list (18002) first, then asks the network (18001) only when a
		// connection is available. Each successful reply calls initDoorGrids, so when both replies
		// arrive the grids are built twice, with the later reply replacing the earlier.
		processLocalAction(AccessProcessor.getInstance(this), 18002, null);
        if (NetworkUtils.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("custId", UserManager.getInstance().getUserInfo().custId);
            processNetAction(AccessProcessor.getInstance(this), 18001, params);
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	 @Override
	    protected void onProcessResult(Request request, Response response) {
	        super.onProcessResult(request, response);
	        int code = request.getActionId();
	        // Other actions go only to the base handler. A non-zero result code or data that is
	        // not a List leaves the grids unchanged.
	        if (code == 18001 || code == 18002) {
	            if (response.getResultCode() == 0) {
	                Object data = response.getData();
	                if (data != null && data instanceof List) {
	                    initDoorGrids((ArrayList<DoorInfo>) data);
	                }
	            }
	        }
	    }
}
