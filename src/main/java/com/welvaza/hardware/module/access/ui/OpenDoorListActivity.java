/*
 * Shows the user's doors in a four-column grid and opens the tapped one through OpenDoorPresenter.
 * loadDoors asks for the locally stored list (18002) and the network list (18001) for the user's
 * custId. Each successful reply replaces doorList, starts the Bluetooth door search, moves doors
 * named in the store's raw ids to the front and saves the ids. A long press starts a drag that
 * reorders doorList, which the adapter and DoorDragCallback share, and onPause saves that order.
 * The presenter follows the activity: resume, pause, stopSearch on close and stop in onDestroy.
 */
package com.welvaza.hardware.module.access.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.permission.permission.Permission;
import com.raltero.view.recyclerview.CustomRecyclerView;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.AppResources;
import com.welvaza.hardware.module.access.adapter.DoorShakeAdapter;
import com.welvaza.hardware.module.access.helper.DoorDragCallback;
import com.welvaza.hardware.module.access.listener.RecyclerLongPressListener;
import com.welvaza.hardware.module.access.model.DoorInfo;
import com.welvaza.hardware.module.access.opendoor.OpenDoorPresenter;
import com.welvaza.hardware.module.access.processor.AccessProcessor;
import com.welvaza.hardware.module.access.store.CommonDoorStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class OpenDoorListActivity extends BaseActivity implements View.OnClickListener, OpenDoorPresenter.OpenDoorHost {
    private CustomRecyclerView recyclerView;
    private ImageView closeButton;
    /**
     * One list shared by the adapter and DoorDragCallback; it is cleared and refilled in place so
     * both keep working on the same object.
     */
    private ArrayList<DoorInfo> doorList = new ArrayList<>();
    private DoorShakeAdapter adapter;
    private AtomicBoolean loading = new AtomicBoolean(false);
    private OpenDoorPresenter doorController;
    /**
     * Tag of the last clicked item view, kept so onPermissionGranted can open the same door after
     * the permission prompt.
     */
    private Object selectedTag;
    private GridLayoutManager layoutManager;
    private ItemTouchHelper touchHelper;
    private DoorDragCallback dragCallback;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, AppResources.AnimRes.slide_out_to_bottom);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.open_door_list_activity);
        initViews();
        loadDoors();
    }


    private void loadDoors() {
        // The loading dialog is closed by whichever reply comes back first, local or network.
        initLoadingDialog(this, true, AppResources.StringRes.loading);
        showLoadingDialog();
        //优先获取本地门列表数据
        processLocalAction(AccessProcessor.getInstance(this), 18002, null);
        //获取网络数据
        Map<String, Object> params = new HashMap<>();
        // Requires user info, since custId is read from it without a null check.
        params.put("custId", UserManager.getInstance().getUserInfo().custId);
        // Both requests can finish; each reply rebuilds doorList, so the one finishing last
        // decides what is shown.
        processNetworkAction(AccessProcessor.getInstance(this), 18001, params);
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(AppResources.IdRes.btn_close);
        closeButton.setOnClickListener(this);
        findViewById(AppResources.IdRes.setting).setOnClickListener(this);


        //从服务入口进入时显示新的引导文案，否则保留默认文案
        TextView guideText = (TextView) findViewById(AppResources.IdRes.doorlist_guide);
        Intent intent = getIntent();
        // The guide text is replaced only when the intent's "from" extra equals "service".
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("from")) && "service".equals(intent.getStringExtra("from"))) {
            guideText.setText(getResources().getString(AppResources.StringRes.doorlist_guide_new));
        }

        recyclerView = (CustomRecyclerView) findViewById(AppResources.IdRes.door_list);

        // Four columns, with vertical scrolling turned off in the layout manager.
        layoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DoorShakeAdapter(OpenDoorListActivity.this, doorList,
                AppResources.LayoutRes.open_door_list_item, itemClickListener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //实例化recyclerview drag回调，recyclerview长按监听等
        dragCallback = new DoorDragCallback(this, adapter, doorList, layoutManager);
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        // 注册长按事件
        recyclerView.addOnItemTouchListener(new RecyclerLongPressListener(recyclerView) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                // A long press hands the item's holder to ItemTouchHelper to begin the drag.
                touchHelper.startDrag(vh);
            }

        });
        //初始化门禁帮助
        doorController = new OpenDoorPresenter(this, false);


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (doorController != null) {
            doorController.resume();
        }
        setCloseVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (doorController != null) {
            doorController.pause();
        }
        // Saves the current order on every pause, including drag changes.
        CommonDoorStore.getInstance().saveDoorList(doorList);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == AppResources.IdRes.btn_close) {
            setCloseVisibility(View.GONE);
            //关闭的时候一定要停止搜索蓝牙门
            doorController.stopSearch();
            // The delay gives the hide rotation 200 ms before message 0 finishes the screen.
            handler.sendEmptyMessageDelayed(0, 200);

        } else if (i == AppResources.IdRes.setting) {
            Intent intent = new Intent(this, OpenDoorAlarmSettingActivity.class);
            startActivity(intent);
        }
    }

    private void setCloseVisibility(int visibility) {
        if (closeButton != null && closeButton.getVisibility() != visibility) {
            closeButton.setVisibility(visibility);
            Animation rotate;
            if (View.GONE == visibility) {
                rotate = AnimationUtils.loadAnimation(this, AppResources.AnimRes.button_rotate_hide);
                closeButton.setAnimation(rotate);
            } else {
                rotate = AnimationUtils.loadAnimation(this, AppResources.AnimRes.button_rotate_display);
                closeButton.setAnimation(rotate);
            }
        }
    }


    @Override
    protected void onProcessFinished(Request request, Response response) {
        super.onProcessFinished(request, response);
        // Any reply, success or not, closes the loading dialog.
        dismissLoadingDialog();
        int reqCode = request.getRequestCode();
        if (reqCode == 18001 || reqCode == 18002) {
            //加载数据完成
            if (response.getCode() == 0) {
                Object result = response.getData();
                // A non-list payload with code 0 leaves doorList unchanged, but its current ids
                // are still saved below.
                if (result != null && result instanceof List) {
                    doorList.clear();
                    doorList.addAll((Collection<? extends DoorInfo>) result);
                    if (doorList.size() > 0) {
                        //开始搜索蓝牙
                        doorController.startDoorSearch(doorList);
                        findViewById(AppResources.IdRes.empty_view).setVisibility(View.GONE);
                        ArrayList<String> rawDoorIds = CommonDoorStore.getInstance().getRawDoorIds();
                        ArrayList<DoorInfo> bleDoors = new ArrayList<>();
                        // Doors whose id appears in the raw id list move to the front in that
                        // list's order; for example doors 1, 2, 3 with raw ids "3", "1" end up as
                        // 3, 1, 2.
                        if (rawDoorIds != null && rawDoorIds.size() > 0) {
                            for (int i = 0; i < rawDoorIds.size(); i++) {
                                String id = rawDoorIds.get(i);
                                for (int j = 0; j < doorList.size(); j++) {
                                    DoorInfo door = doorList.get(j);
                                    // Ids are compared as strings, so doorId is turned into text
                                    // before equals.
                                    if(id.equals("" + door.doorId)){
                                        //如果是同一项数据，则移动到最前端
                                        bleDoors.add(door);
                                        doorList.remove(door);
                                        //这里移除了以后，适当后移指针位置
                                        j--;
                                    }
                                }
                            }
                            doorList.addAll(0, bleDoors);
                        }
                        //处于拖动状态不刷新View
                        if(!dragCallback.isDragging()){
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        findViewById(AppResources.IdRes.empty_view).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(AppResources.IdRes.emptytxt)).setText(AppResources.StringRes.open_door_list_empty_tips);
                    }
                }
                // The saved ids follow the order after the reorder, and an empty doorList saves an
                // empty id list.
                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0; i < doorList.size(); i++) {
                    ids.add("" + doorList.get(i).doorId);
                }
                CommonDoorStore.getInstance().saveDoorIds(ids);

            } else if (reqCode == 18001) {
                processLocalAction(AccessProcessor.getInstance(this), 18002, null);
            }


        }
    }

    @Override
    protected void onProcessFailed(Request request, Response response) {
        dismissLoadingDialog();
        // Only a failed network load falls back to local data; a failed local load just closes the
        // dialog.
        if (request.getRequestCode() == 18001) {
            //加载数据失败，尝试获取本地数据
            processLocalAction(AccessProcessor.getInstance(this), 18002, null);
        }

    }


    @Override
    protected void onDestroy() {
        // The presenter is stopped before the base class tears the activity down.
        if (doorController != null) {
            doorController.stop();
        }
        super.onDestroy();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            int id = clickedView.getId();
            // The tag is stored on every click, before the id check, and is used only when it is a
            // DoorInfo.
            selectedTag = clickedView.getTag();
            if (id == AppResources.IdRes.image_container) {
                if (selectedTag != null && selectedTag instanceof DoorInfo) {
                    DoorInfo info = (DoorInfo) selectedTag;
                    //判断蓝牙权限
                    if (doorController.isBleDoor(info)) {
                        checkPermissions(110, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
                    } else {
                        //完成开门操作
                        doorController.openDoorInternal(selectedTag);
                    }
                }
            }
        }
    };

    @Override
    protected void onPermissionGranted(Permission permission) {
        super.onPermissionGranted(permission);
        if (permission == null) {
            return;
        }
        // Opens the door saved in selectedTag at the time of the tap.
        if (110 == permission.requestCode) {
            doorController.openDoorInternal(selectedTag);
        }
    }

    @Override
    protected void onPermissionDenied(Permission permission) {
        super.onPermissionDenied(permission);
        // On denial the door is not opened; a tip warns that the missing location permission may
        // affect opening by phone.
        if (permission != null && 110 == permission.requestCode) {
            showTips("未获取到您的位置权限，可能会影响“手机开门”");
        }
    }


}
