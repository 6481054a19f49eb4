/*
 * Shows the door-opening panel. Depending on the signed-in user, it shows either a visitor guide,
 * an approval prompt, or a grid of up to eight doors that open when tapped. refreshView picks the
 * state and, for approved residents, requests the door list from local storage (18002) and from
 * the network (18001). onProcessResult picks the doors to show and hands them to OpenDoorPresenter
 * to search. Taps also go through the presenter, with a location-permission check first for BLE
 * doors on Android 6.0 and later.
 */
package com.welvaza.hardware.module.access.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.permission.permission.setting.PermissionSettingPage;
import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.ConfirmDialog;
import com.raltero.view.scroll.NoScrollGridView;
import com.welvaza.base.base.BaseNetRequestLinearLayout;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.AppResources;
import com.welvaza.hardware.module.access.model.DoorInfo;
import com.welvaza.hardware.module.access.opendoor.OpenDoorPresenter;
import com.welvaza.hardware.module.access.processor.AccessProcessor;
import com.welvaza.hardware.module.access.store.CommonDoorStore;
import com.welvaza.hardware.module.access.ui.OpenDoorListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 门列表UI
 */
public class DoorListView extends BaseNetRequestLinearLayout implements View.OnClickListener {
    private TextView openDoorListText;
    private TextView tipText;
    private View titleLine;
    private RelativeLayout noApproveLayout;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private Context context;
    private RelativeLayout titleLayout;
    private NoScrollGridView doorGridView;
    private DoorListAdapter doorAdapter;
    /**
     * This is the backing list of doorAdapter. It is only cleared and refilled, never reassigned,
     * so the adapter keeps seeing the current doors.
     */
    private ArrayList<DoorInfo> shownDoors = new ArrayList<DoorInfo>();
    private OpenDoorPresenter doorHelper;
    private UserInfo userInfo;
    /**
     * Holds the latest door list from a processor reply. Each reply replaces it, and doors matched
     * to stored ids are removed from it.
     */
    private ArrayList<DoorInfo> allDoors = new ArrayList<DoorInfo>();
    private AdapterView.OnItemClickListener doorItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes shownDoors, the adapter's own list, so it matches the tapped
            // cell.
            DoorInfo doorInfo = shownDoors.get(position);
            if (doorInfo != null) {
                if (doorHelper.isBleDoor(doorInfo)) {
                    // Runtime permissions exist only from API 23. Older releases and non-BLE doors
                    // open directly. Without coarse location, a BLE door is not opened; the dialog
                    // instead offers the permission settings, and cancel does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            new ConfirmDialog(mContext, new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // This casts mContext to Activity, so this path needs the view
                                    // to be hosted with an Activity context.
                                    new PermissionSettingPage((Activity)mContext).open(-1);
                                }

                                @Override
                                public void onCancel() {
                                }
                            },
                                    null, "“手机开门”功能需要打开“位置权限”才能使用",
                                    "", "去设置", true).show();
                        } else {
                            doorHelper.openDoorInternal(doorInfo);
                        }
                    } else {
                        doorHelper.openDoorInternal(doorInfo);
                    }
                } else {
                    doorHelper.openDoorInternal(doorInfo);
                }
            }
        }
    };

    /**
     * Both constructors inflate the child views and the presenter. refreshView, resume and
     * the result handlers rely on them.
     */
    public DoorListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DoorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent and then added as the only child after
        // removeAllViews, so this view holds just that layout.
        View doorUIView = LayoutInflater.from(context)
                .inflate(AppResources.LayoutRes.doorlist_view_layout, null);
        titleLayout = (RelativeLayout)doorUIView
                .findViewById(AppResources.IdRes.doorlist_title);
        titleLayout.setOnClickListener(this);
        openDoorListText = (TextView)doorUIView
                .findViewById(AppResources.IdRes.open_door_list);
        tipText = (TextView)doorUIView.findViewById(AppResources.IdRes.doorlist_tip);
        titleLine = doorUIView.findViewById(AppResources.IdRes.doorlist_title_line);
        noApproveLayout = (RelativeLayout)doorUIView
                .findViewById(AppResources.IdRes.service_doorlist_no_approve);
        emptyLayout = (RelativeLayout)doorUIView.findViewById(AppResources.IdRes.doorlist_empty);
        emptyText = (TextView)doorUIView.findViewById(AppResources.IdRes.doorlist_empty_tip);
        noApproveLayout.setOnClickListener(this);
        doorGridView = (NoScrollGridView)doorUIView
                .findViewById(AppResources.IdRes.doorlist_view);
        doorAdapter = new DoorListAdapter(context, shownDoors);
        doorGridView.setAdapter(doorAdapter);
        doorGridView.setTag("30003");
        doorHelper = new OpenDoorPresenter(context, false);
        doorGridView.setOnItemClickListener(doorItemClickListener);
        removeAllViews();
        addView(doorUIView);
        // Choosing the state here means the constructor itself already sends a door request for
        // approved residents.
        refreshView();
    }

    public void refreshView() {
        // 判断审核
        userInfo = UserManager.getInstance().getUserInfo();
        // Any residentFlag other than "1" (case ignored), including null, is treated as a visitor.
        // In this state no door request is made.
        if (!"1".equalsIgnoreCase(userInfo.residentFlag)) {
            // 游客情况 显示暂无可开门
            // 显示引导开门界面
            tipText.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            doorGridView.setVisibility(View.GONE);
            noApproveLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            titleLayout.setEnabled(false);
            // Pins the empty tip to the bottom centre with an x45 bottom margin; the empty-list
            // state in onProcessResult uses x65 instead.
            RelativeLayout.LayoutParams lle = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lle.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lle.setMargins(0, 0, 0,
                    context.getResources().getDimensionPixelOffset(AppResources.DimenRes.x45));
            emptyText.setLayoutParams(lle);
            emptyText.setText(mContext.getResources().getString(
                    AppResources.StringRes.open_door_guide_tips02_new));
            return;
        }
        // Audit state 5 shows the approval prompt and skips the request. Any other audit state
        // shows the grid and asks for doors.
        if (5 == userInfo.auditState) {
            // 业主未审核 显示审核界面
            tipText.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            doorGridView.setVisibility(View.GONE);
            noApproveLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            titleLayout.setEnabled(false);
        } else {
            tipText.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            doorGridView.setVisibility(View.VISIBLE);
            noApproveLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            // A disabled view ignores taps, so the title opens the full list only in this state
            // and when the reply is non-empty.
            titleLayout.setEnabled(true);
            // 请求门列表
            requestDoorList();
        }
    }

    private void requestDoorList() {
        // The network request goes out without a connectivity check. A failure comes back through
        // onProcessError.
        processLocalAction(AccessProcessor.getInstance(context), 18002, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("custId", UserManager.getInstance().getUserInfo().custId);
        processNetAction(AccessProcessor.getInstance(context), 18001, params);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onProcessResult(Request request, Response response) {
        super.onProcessResult(request, response);
        int requestCode = request.getActionId();
        if (requestCode == 18001 || requestCode == 18002) {
            if (response.getResultCode() == 0) {
                Object data = response.getData();
                if (data != null && data instanceof List) {
                    // clear() empties the previous reply's list object before the field is pointed
                    // at the new data.
                    allDoors.clear();
                    allDoors = (ArrayList<DoorInfo>) data;
                    int doorCount = allDoors.size();
                    if (doorCount > 0) {
                        tipText.setVisibility(View.VISIBLE);
                        titleLine.setVisibility(View.VISIBLE);
                        // 显示门列表
                        emptyLayout.setVisibility(View.GONE);
                        doorGridView.setVisibility(View.VISIBLE);
                        titleLayout.setEnabled(true);
                        // The stored raw ids choose and order the doors. When there are none, the
                        // first eight doors in reply order are shown instead.
                        ArrayList<String> doorIds = CommonDoorStore.getInstance().getRawDoorIds();
                        shownDoors.clear();
                        if (doorIds != null && doorIds.size() > 0) {
                            for (int i = 0; i < doorIds.size(); i++) {
                                String dIds = doorIds.get(i);
                                // 最多显示8个门
                                if (i == 8) {
                                    break;
                                }
                                Iterator<DoorInfo> it = allDoors.iterator();
                                while (it.hasNext()) {
                                    DoorInfo itemInfo = it.next();
                                    if (dIds.equals(itemInfo.doorId + "")) {
                                        shownDoors.add(itemInfo);
                                        // Each matched door is removed from allDoors, so an id
                                        // stored twice adds its door only once. If no stored id
                                        // matches, the grid stays visible but empty.
                                        it.remove();
                                    }
                                }
                            }
                        } else {
                            int index = 0;
                            // Takes min(size, 8) doors: 3 doors give all 3, and 12 doors give the
                            // first 8.
                            while (index < allDoors.size() && index != 8) {
                                shownDoors.add(allDoors.get(index));
                                index++;
                            }
                        }
                        doorAdapter.notifyDataSetChanged();
                        // The presenter searches only the doors being shown, not the rest of
                        // allDoors.
                        doorHelper.startDoorSearch(shownDoors);
                    } else {
                        titleLine.setVisibility(View.GONE);
                        tipText.setVisibility(View.GONE);
                        // 显示空暂无可开门
                        emptyLayout.setVisibility(View.VISIBLE);
                        noApproveLayout.setVisibility(View.GONE);
                        doorGridView.setVisibility(View.GONE);
                        titleLayout.setEnabled(false);
                        // Pins the empty tip to the bottom centre with an x65 bottom margin,
                        // larger than the x45 used for visitors.
                        RelativeLayout.LayoutParams lle = new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lle.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lle.setMargins(0, 0, 0, context.getResources().
                                getDimensionPixelOffset(AppResources.DimenRes.x65));
                        emptyText.setLayoutParams(lle);
                        emptyText.setText(mContext.getResources().
                                getString(AppResources.StringRes.open_door_list_empty_tips));
                    }
                }
            }
        }
    }

    @Override
    protected void onProcessError(Request request, Response response) {
        super.onProcessError(request, response);
        int requestCode = request.getActionId();
        // A failed network request falls back to reloading the local list, whose reply goes
        // through onProcessResult as usual. Failures of other actions reach only the base handler.
        if (requestCode == 18001) {
            processLocalAction(AccessProcessor.getInstance(mContext), 18002, null);
        }
    }

    public void resume() {
        // refreshView re-reads the user, so a change in resident or audit state shows on resume,
        // and approved residents get a fresh door request before the presenter resumes.
        refreshView();
        if (doorHelper != null) {
            doorHelper.resume();
        }
    }

    public void stop() {
        if (doorHelper != null) {
            doorHelper.stop();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Opens OpenDoorListActivity with the extra "from" set to "service". This is reachable
        // only while the title is enabled.
        if (id == AppResources.IdRes.doorlist_title) {
            Intent intent = new Intent(context, OpenDoorListActivity.class);
            intent.putExtra("from", "service");
            context.startActivity(intent);
        } else if (id == AppResources.IdRes.service_doorlist_no_approve) {
            IntentRouter.openApproveFlow(context);
        }
    }

    /**
     * Binds only the door name, so a door's other fields do not change its cell.
     */
    class DoorListAdapter extends BaseListAdapter<DoorInfo> {

        public DoorListAdapter(Context context, List<DoorInfo> data) {
            this(context, data, AppResources.LayoutRes.service_doorlist_item);
        }

        public DoorListAdapter(Context context, List<DoorInfo> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        @Override
        public void convert(ViewHolder holder, DoorInfo data) {
            ((TextView)holder.getView(AppResources.IdRes.door_name)).setText(data.name);
        }
    }
}
