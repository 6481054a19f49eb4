/*
 * Runs a chat with a home-service provider on top of BaseConversationActivity. During view setup
 * it splits groupId on "|" to get the provider, service and goods ids, requests the provider info
 * (38015), and installs a ConversationAdapter whose item actions go through dispatchAdapterEvent.
 * When the provider info returns, bindProvider sets the title, the conversation ids and the header
 * click listeners, and makes typed text switch between the send and picture buttons. The left
 * header button confirms and then requests CALL_PHONE, and onPermissionResult dials the provider.
 * The right one opens a picture picker whose first image is sent as content type 2.
 */
package com.welvaza.communitybuss.module.homeservice.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.permission.permission.Permission;
import com.raltero.view.dialog.ConfirmCallback;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.common.model.ProviderInfo;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.message.adapter.OnItemActionListener;
import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.base.module.message.ui.BaseConversationActivity;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitybuss.R;
import com.welvaza.communitybuss.module.homeservice.adapter.ConversationAdapter;
import com.welvaza.communitybuss.module.homeservice.request.HomeServiceApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM聊天（服务商）<br/>
 * <p>
 * 1、客户拨打服务商的电话<br/>
 * 2、加载服务商信息<br/>
 * <p>
 */
public class HomeServiceConversationActivity extends BaseConversationActivity {
    private ProviderInfo providerInfo;
    protected String providerName;
    private String providerSid;
    private String serviceSid;
    private String goodsSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same value is stored both as this screen's type and, as a string, in the app-wide
        // chatType.
        type = 100888;
        UHomeApp.chatType = "100888";
    }

    /**
     * 初始化控件信息
     */
    @Override
    protected void initViews() {
        super.initViews();
        if (!TextUtils.isEmpty(groupId)) {
            // Ids are taken only when groupId has exactly five parts, from positions 1 to 3;
            // otherwise they stay null, and the provider request goes out with a null providerSid.
            String[] temp = groupId.split("\\|");
            if (temp != null && temp.length == 5) {
                providerSid = temp[1];
                serviceSid = temp[2];
                goodsSid = temp[3];
            }
        }
        leftButton = (Button) findViewById(R.id.LButton);
        findViewById(R.id.btn_left_with_img).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_right_with_img).setVisibility(View.VISIBLE);
        // The send button starts hidden; the text watcher added in bindProvider shows it once text
        // is typed.
        sendView.setVisibility(View.GONE);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("providerSid", providerSid);
        processNetworkRequest(HomeServiceApi.getInstance(), 38015, params);
        adapter = new ConversationAdapter(this, messages, new OnItemActionListener() {

            @Override
            public void onItemAction(int actionType, Object obj) {
                dispatchAdapterEvent(actionType, obj); // 分发adapter中的事件
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Action 3 opens the order detail through addTimeLabel and action 4 opens the image viewer
     * through addMessage; other actions and payloads that are not a MessageItem are ignored.
     */
    private void dispatchAdapterEvent(int actionType, Object obj) {
        if (actionType == 3) {
            if (obj != null && obj instanceof MessageItem) {
                addTimeLabel((MessageItem) obj);
            }
        } else if (actionType == 4) {
            if (obj != null && obj instanceof MessageItem) {
                addMessage((MessageItem) obj);// 处理图片
            }
        }
    }

    /**
     * 左侧按钮拨打服务商电话
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left_with_img) {
            // The confirm dialog shows the provider's number; confirming only requests permission
            // 101, and the call itself is placed in onPermissionResult.
            showConfirmDialog(String.format(getResources().getString(R.string.verify_call), providerInfo.tel), new ConfirmCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    HomeServiceConversationActivity.this.requestPermission(101, new String[] { Manifest.permission.CALL_PHONE });
                }
            });
        } else if (id == R.id.btn_right_with_img) {
            // The chosen pictures arrive in onPicturesChosen.
            showPicturePopup(this, findViewById(R.id.btn_right_with_img), 1, true);
        }
    }

    /**
     * 加载服务商信息完成，初始化聊天界面
     */
    @Override
    public void onServiceResponse(Request request, Response response) {
        super.onServiceResponse(request, response);
        if (response.getResultCode() == 0) {
            // The loading dialog is closed only when the result code is 0.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            int requestId = request.getActionId();
            if (requestId == 38015) {// 加载服务商信息完成
                if (response.getResultData() != null && response.getResultData() instanceof ProviderInfo) {
                    providerInfo = (ProviderInfo) response.getResultData();
                    bindProvider(providerInfo);
                }
            }
        }
    }

    private void bindProvider(ProviderInfo providerInfo) {
        providerName = providerInfo.name;
        // The base class fields for the peer and service are filled from the ids parsed out of
        // groupId, not from the provider reply.
        otherUserId = providerSid;// 唯一值
        serviceId = serviceSid;// 服务id
        leftButton.setText(providerName);
        leftButton.setOnClickListener(this);// 初始化顶部控件事件监听
        findViewById(R.id.btn_left_with_img).setOnClickListener(this);
        findViewById(R.id.btn_right_with_img).setOnClickListener(this);
        sendView.setOnClickListener(this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Non-empty input shows the send button and hides the picture button; clearing the
                // text reverses this.
                if (inputEditText.getText().toString().length() != 0) {
                    sendView.setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_right_with_img).setVisibility(View.GONE);
                } else {
                    sendView.setVisibility(View.GONE);
                    findViewById(R.id.btn_right_with_img).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * 打开订单详情
     */
    private void addTimeLabel(MessageItem item) {
        // Opens the order detail screen through an implicit action, passing the message's
        // orderSid.
        Intent intent = new Intent();
        intent.setAction("cn.raltero.uhome.action.COMMUNITYBUSS_HOMESERVICE_DRDER_DETAIL");
        intent.putExtra("order_sid", item.orderSid);
        startActivity(intent);
    }

    /**
     * 查看聊天中的图片
     * 
     * @param item
     */
    private void addMessage(MessageItem item) {
        // Builds URLs for all image messages (content type 2), then finds the index of the tapped
        // one; the index stays 0 if there is no match. The viewer opens only when at least one
        // image exists.
        ArrayList<String> photos = new ArrayList<>();
        for (MessageItem mm : messages) {
            if (mm.contentType == 2) {
                String photo = "https://images.example" + mm.content;
                photos.add(photo);
            }
        }
        int photoIndex = 0;
        for (int i = 0; i < photos.size(); i++) {
            String ii = (String) photos.get(i);
            if (!TextUtils.isEmpty(ii)) {
                if (ii.equals("https://images.example" + item.content)) {
                    photoIndex = i;
                    break;
                }
            }
        }
        if (photos.size() > 0) {
            IntentRouter.showImageViewer(photos, photoIndex);
        }
    }

    @Override
    protected void fillExtraParams() {
        // Adds provider fields to the shared params map; the icon value is written to both title
        // and providerIcon.
        params.put("provider", providerName);
        params.put("title", providerInfo.icon);
        params.put("providerIcon", providerInfo.icon);
        params.put("providerSid", providerSid);
    }

    @Override
    protected void onPicturesChosen(List<String> mSelectPath, String uriString) {
        super.onPicturesChosen(mSelectPath, uriString);
        // Only the first selected path is sent, as content type 2, and type is set back to the
        // chat's value before sending.
        if (mSelectPath.size() != 0) {
            type = 100888;
            sendMessage(mSelectPath.get(0), 2);
        }
    }

    /* 处理权限申请结果 */
    @Override
    protected void onPermissionResult(Permission permission) {
        super.onPermissionResult(permission);
        if (permission == null)
            return;

        if (101 == permission.requestCode) {
            Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + providerInfo.tel));
            // The call starts only if CALL_PHONE is granted at this point; otherwise nothing
            // happens.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intentCall);
            }
        }
    }
}
