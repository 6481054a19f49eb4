/*
 * Base screen for a chat within one group: it reads the group id from the intent, loads messages
 * through ImApis and sends text the user types. loadArguments sends request 25005 at once and
 * queues 25006. onRequestResult routes 25006 to addMessages, 25005 to appendMessages and 25007,
 * the send receipt, to addMessage. All three add to the shared messages list and insert time-label
 * items when neighbouring messages are more than ten minutes apart. The screen is registered with
 * JPushReceiver between onCreate and onDestroy and refetches through 25005 when certain push types
 * arrive.
 */
package com.welvaza.base.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.ui.BaseUploadImagesActivity;
import com.welvaza.base.module.im.api.ImApis;
import com.welvaza.base.module.message.adapter.MessageListAdapter;
import com.welvaza.base.module.message.adapter.MessageType;
import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.notice.receiver.JPushReceiver;
import com.welvaza.base.notice.receiver.JPushReceiver.PushListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息概要界面
 */
public abstract class BaseConversationActivity extends BaseUploadImagesActivity
        implements OnClickListener, PushListener {
    protected String userId = "";
    protected String groupId = "";
    protected String otherUserId = "";
    protected String serviceId;
    protected EditText inputEditText;
    protected TextView sendView;
    protected List<MessageItem> messages = new ArrayList<MessageItem>();
    protected ListView listView;
    protected MessageListAdapter adapter;
    protected Button leftButton;
    protected Button rightButton;
    /**
     * Chat type sent with each message; loadArguments replaces it with the group id's third part
     * when that part has the form type-serviceId.
     */
    protected int type = 101800; // 默认是101800
    protected String title;

    /**
     * Called by sendMessage after the common keys are put, so a subclass may add entries to params
     * or overwrite them.
     */
    protected abstract void fillExtraParams();

    /**
     * Minute-precision parser for createTime; a time in another pattern fails to parse and skips
     * the time-label check.
     */
    private DateFormat dateFormat;
    /**
     * Reused across sends: keys are overwritten each time, and extra keys a subclass adds stay for
     * later sends.
     */
    protected HashMap<String, String> params = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.im_conversation);
        // Paired with removeListener in onDestroy, so pushes stop reaching this screen once it is
        // destroyed.
        JPushReceiver.addListener(this);

        // Set before initViews starts requests whose results are parsed with it.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JPushReceiver.removeListener(this);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Clears the old conversation before loadArguments reloads it for the new intent's group.
        messages.clear();
        loadArguments();
    }

    protected void initViews() {
        leftButton = (Button) findViewById(AppResource.Id.LButton);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(
                "common_title"))) {
            // Only a non-empty common_title replaces title; otherwise the button shows whatever
            // title already holds, which may be null.
            title =
                    getIntent().getStringExtra("common_title");
        }
        leftButton.setText(title);
        leftButton.setOnClickListener(this);

        rightButton = (Button) findViewById(AppResource.Id.RButton);
        inputEditText = (EditText) findViewById(AppResource.Id.content_et);
        inputEditText.setHint("");
        sendView = (TextView) findViewById(AppResource.Id.send_content);
        sendView.setOnClickListener(this);

        listView = (ListView) findViewById(AppResource.Id.chat_chatroom_listview);
        // The dialog stays up until the first request result calls hideLoading.
        showLoadingDialog(this, true, AppResource.Str.creating);

        loadArguments();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    private void hideKeyboard() {
        if (inputEditText != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    /**
     * 用于接收从JPush推送的消息数据
     * 
     * @param receiverType 推送类型
     * @param object 推送数据
     */
    @Override
    public void onMessage(String receiverType, Object object) {
        // Only these three push types trigger a refetch, through 25005 for the current group;
        // other types are ignored.
        if (String.valueOf(101800).equals(receiverType)
                || String.valueOf(100320).equals(receiverType)
                || String.valueOf(100888).equals(receiverType)) {
            sendRequest(ImApis.getInstance(), 25005, groupId);
        }
    }

    private void loadArguments() {
        Bundle extras = getIntent().getExtras();
        // groupId comes from extra_data1; an empty value closes the screen below.
        groupId = extras.getString("extra_data1");
        userId = UserService.getInstance().getUserProfile().userId;
        if (!TextUtils.isEmpty(groupId)) {
            sendRequest(ImApis.getInstance(), 25005,
                    groupId);
            queueRequest(ImApis.getInstance(), 25006, groupId);
            // 群组号由 "|" 分隔，取第一个不是自己且不是"1"的作为对方
            String[] uids = groupId.split("\\|");
            for (String str : uids) {
                if (!str.equals(userId) && !str.equals("1")) {
                    otherUserId = str;
                    break;
                }
            }
            // A third part equal to "1", or one that does not split into exactly two pieces on
            // '-', leaves type and serviceId unchanged; the piece before '-' must be numeric for
            // Integer.valueOf.
            if (uids.length == 3 && !"1".equals(uids[2])) {
                String[] others = uids[2].split("-");
                if (others.length == 2) {
                    type = Integer.valueOf(others[0]);
                    serviceId = others[1];
                }
            }

        } else {
            // Without a group id nothing can be loaded, so the screen closes.
            finish();
        }
    }

    @Override
    protected void onUploadResult(String className, String filePath) {

    }

    @Override
    protected void onPhotosSelected(List<String> photos) {

    }

    @Override
    protected void onPhotosUploaded(List<String> photos, String path) {

    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        int id = v.getId();
        if (id == AppResource.Id.LButton) {
            finish();
        } else if (id == AppResource.Id.send_content) {
            // Empty input is ignored; text is always sent with content type 1, and the box is
            // cleared before the receipt arrives.
            if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                sendMessage(inputEditText.getText().toString(), 1);
                inputEditText.setText("");
            }
        }
    }

    /**
     * 添加时间分隔Item
     * 
     * @param item 取其时间的消息
     */
    private void addTimeLabel(MessageItem item) {
        // The label copies the message's times, so later gap checks that read the last list item's
        // createTime treat the label like that message.
        MessageItem label = new MessageItem();
        label.createTime = item.createTime;
        label.createTimeMillis = item.createTimeMillis;
        label.contentType = -1;
        label.viewType = 1;
        label.messageType = MessageType.MESSAGETYPE_TIME;
        messages.add(label);
    }

    /**
     * 添加消息列表，相邻消息超过10分钟时添加时间Label
     * 
     * @param messageList 消息列表
     */
    protected void addMessages(List<MessageItem> messageList) {
        // Even a one-message list gets a leading time label.
        if (messages == null || messageList == null || messageList.size() <= 0) {
            return;
        }
        addTimeLabel(messageList.get(0));
        messages.add(messageList.get(0));
        if (messageList.size() > 1) {
            for (int i = 1; i < messageList.size(); i++) {
                Date d1;
                try {
                    d1 =
                            dateFormat.parse(messageList.get(i - 1).createTime);
                    Date d2 =
                            dateFormat.parse(messageList.get(i).createTime);
                    // Counts whole minutes, truncated. Example: 10:00 then 10:11 gives 11 and adds
                    // a label; 10:00 then 10:10 gives 10 and adds none.
                    long diff = (d2.getTime() - d1.getTime()) / (1000 * 60);
                    if (diff > 10) {
                        addTimeLabel(messageList.get(i));
                    }
                } catch (Exception e) {
                    // A time that fails to parse only skips the label; the message is still added
                    // below.
                    e.printStackTrace();
                }
                messages.add(messageList.get(i));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 追加消息列表
     * 
     * @param messageList 消息列表
     */
    private void appendMessages(List<MessageItem> messageList) {
        if (messages == null) {
            return;
        }
        if (messageList != null && messageList.size() > 0) {
            Date d1 = null;
            try {

                // Only the first new message is compared with the last shown item; the rest are
                // added without gap checks.
                if (messages.size() > 0) {
                    d1 =
                            dateFormat.parse(messages.get(messages.size() - 1).createTime);
                } else {
                    // For an empty list, a label is added and the gap is measured from now, so a
                    // second label appears only when the message is dated more than ten minutes
                    // after the current time.
                    d1 = new Date();
                    addTimeLabel(messageList.get(0));
                }
                Date d2 = dateFormat.parse(messageList.get(0).createTime);
                long diff = (d2.getTime() - d1.getTime()) / (1000 * 60);
                if (diff > 10) {
                    addTimeLabel(messageList.get(0));
                }
            } catch (Exception e) {
            }
            messages.addAll(messageList);
            // The scroll position is the number of new items plus one, whatever the list held
            // before.
            listView.setSelection(messageList.size() + 1);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty or null reply only scrolls to the top.
            listView.setSelection(0);
        }
    }

    /**
     * 添加单条消息，主要是发送的消息
     * 
     * @param item 消息
     */
    private void addMessage(MessageItem item) {
        // Applies the same gap rule as appendMessages to one item, then scrolls to position 0.
        if (messages == null || item == null) {
            return;
        }
        try {
            Date d1 = null;
            if (messages.size() > 0) {
                d1 =
                        dateFormat.parse(messages.get(messages.size() - 1).createTime);
            } else {
                d1 = new Date();
                addTimeLabel(item);
            }
            Date d2 = dateFormat.parse(item.createTime);
            long diff = (d2.getTime() - d1.getTime()) / (1000 * 60);
            if (diff > 10) {
                addTimeLabel(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        messages.add(item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        listView.setSelection(0);
    }

    /**
     * 发送消息
     * 
     * @param content 内容
     * @param contentType 内容类型
     */
    protected void sendMessage(String content, int contentType) {
        try {
            params.put("msgType", "0");
            params.put("userId", otherUserId);
            params.put("description", content);
            params.put("type", String.valueOf(type));
            // A missing serviceId is sent as "0".
            params.put("serviceId",
                    TextUtils.isEmpty(serviceId) ? "0" :
                            serviceId);
            params.put("from", "2");
            params.put("contentType", Integer.toString(contentType));
            params.put("content", content);
            params.put("groupId", groupId);
            params.put("userType", "1");
            fillExtraParams();
            // The JSON is built from every entry params holds at this point, including any left
            // from earlier sends.
            JSONObject json = new JSONObject(params);

            sendRequest(ImApis.getInstance(), 25007,
                    json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        super.onRequestResult(request, response);
        // Any result, for any action, dismisses the loading dialog shown in initViews.
        hideLoading();
        int commandCode = request.getActionId();
        if (commandCode == 25007) {
            // 发消息的回执
            boolean result = response.getResultCode() == 0;
            if (result) {
                // 成功
                Object object = response.getData();
                // Only a MessageItem reply is shown; the typed text is not added to the list on
                // its own.
                if (object != null && object instanceof MessageItem) {
                    MessageItem item = (MessageItem) object;
                    addMessage(item);
                }
            } else {
                // 错误
                showError(response.getResultMessage());
            }

        } else if (commandCode == 25005) {
            if (response.getResultCode() == 0) {
                Object obj = response.getData();
                if (obj != null && obj instanceof List<?>) {
                    // 25005 replies are appended after what is already shown; 25006 replies go
                    // through addMessages, which adds a leading label.
                    appendMessages((List<MessageItem>) response.getData());
                }
            } else {
                showError(response.getResultMessage());
            }

        } else if (commandCode == 25006) {
            if (response.getResultCode() == 0) {
                Object obj = response.getData();
                if (obj != null && obj instanceof List<?>) {
                    addMessages((List<MessageItem>) response.getData());
                }
            } else {
                showError(response.getResultMessage());
            }
        }
    }

}
