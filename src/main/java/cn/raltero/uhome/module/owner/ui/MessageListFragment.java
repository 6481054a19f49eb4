package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.owner.adapter.MessageAdapter;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.model.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Message list for one tab. It keeps only the messages its category shows, and reports the unread
 * state to the host (0 unread, 4 none), with the category as the code.
 */
public class MessageListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    PullToRefreshListView refreshListView;
    private ListView listView;
    private ArrayList items;
    private MessageAdapter listAdapter;
    private int category = 1;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private String currentUserId;

    /**
     * category is the 1-based tab index. The host uses category - 1 as its tabStates index.
     */
    public MessageListFragment(int category, ImageLoader imageLoader) {
        this.category = category;
        this.imageLoader = imageLoader;
    }

    /**
     * Reloads this category directly, without the 3021 check.
     */
    public final void refresh() {
        sendRequest(OwnerApi.getInstance(), 3022, this.category);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if (response.getResultCode() == 0) {
            switch (request.getActionId()) {
            case 3021:
                // Reached after a pull-down. The list is reloaded only when 3021 returns false.
                if (!(Boolean) response.getData())
                    sendRequest(OwnerApi.getInstance(), 3022, this.category);
                break;
            case 3022: {
                ArrayList<ChatMessage> list = (ArrayList<ChatMessage>) response
                        .getData();
                // A null or empty list leaves the shown items and the reported state as they were.
                // The refresh indicators are still reset below.
                if ((list != null) && (list.size() > 0)) {
                    this.items.clear();
                    // In category 2, conversation types keep only the first message of each
                    // groupId; other types are all kept. For example, three messages of group g1
                    // followed by one of g2 give two rows.
                    if (this.category == 2) {
                        // Conversation messages are listed once per group
                        for (ChatMessage m : list) {
                            if ((m.type == 101800) || (m.type == 100310)
                                    || (m.type == 100410)) {
                                boolean found = false;
                                for (Object obj : this.items) {
                                    ChatMessage m_local = (ChatMessage) obj;
                                    if (m_local.groupId
                                            .equals(m.groupId)) {
                                        found = true;
                                        break;
                                    }

                                }

                                if (!found)
                                    items.add(m);
                            } else {
                                items.add(m);
                            }
                        }
                    } else {
                        // Other categories drop messages the current user sent.
                        for (ChatMessage m : list) {
                            if (!m.senderId
                                    .equals(currentUserId)) {
                                items.add(m);
                            }
                        }
                    }
                    // A single item with readStatus 0 marks the whole tab as unread.
                    boolean hasUnread = false;
                    for (Object m : items) {
                        if (((ChatMessage) m).readStatus == 0) {
                            hasUnread = true;
                            break;
                        }
                    }
                    if (hasUnread)
                        notifyHost(category, Integer.valueOf(0));
                    else {
                        notifyHost(category, Integer.valueOf(4));
                    }
                    // The adapter holds this same items list. Responses only clear and refill it
                    // in place, so notifyDataSetChanged is enough.
                    if (listAdapter == null) {
                        listAdapter = new MessageAdapter(getActivity(),
                                items, imageLoader);
                        listView.setAdapter(listAdapter);
                    } else {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
            }
        }
        // Runs after every response, failed or not, so the pull spinner always stops.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUserId = UserSession.getInstance().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.common_refreshlistview, container, false);
        refreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.refresh_list);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(
                R.color.common_line));
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(R.color.transparent);
        listView.setSelector(R.drawable.listview_selector);
        listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // The backing list for the adapter. Later code clears and refills it; it is never
        // replaced.
        this.items = new ArrayList();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Logger.debug(getTag(), new StringBuilder().append("click:")
                .append(position).toString());
        Intent intent = null;
        HashMap params = null;
        ChatMessage msg = (ChatMessage) this.items.get(position);
        params = new HashMap();
        // Marks the message as read before choosing a screen: group messages by groupid (type 1),
        // all others by noncestr (type 2). Types that open no screen are still marked.
        if (msg.type == 101800) {
            params.put("type", "1");
            params.put("groupid", msg.groupId);
            sendRequest(OwnerApi.getInstance(), 3023, params);
        } else {
            params.put("type", "2");
            params.put("noncestr", msg.nonceStr);
            sendRequest(OwnerApi.getInstance(), 3023, params);
        }
        intent = new Intent();
        // Most types pass targetId boxed as an Integer. Types 100100 and 102000 pass it
        // unconverted, and 101900 uses its own extra key.
        switch (msg.type) {
        case 100210:
            intent.setAction("cn.raltero.uhome.action.ACT_DETAIL");
            intent.putExtra("extra_data1", Integer.valueOf(msg.targetId));
            break;
        case 100200:
            intent.setAction("cn.raltero.uhome.action.ACT_DETAIL");
            intent.putExtra("extra_data1", Integer.valueOf(msg.targetId));
            break;
        case 100400:
            intent.setAction("cn.raltero.uhome.action.OTHER_RIDE");
            intent.putExtra("extra_data1", Integer.valueOf(msg.targetId));
            break;
        case 100500:
            intent.setAction("cn.raltero.uhome.action.EXPRESS_RECEIVE");
            intent.putExtra("extra_data1", Integer.valueOf(msg.targetId));
            break;
        case 100100:
            intent.setAction("cn.raltero.uhome.action.NEW_DETAIL");
            intent.putExtra("extra_data1", msg.targetId);
            break;
        case 100300:
            intent.setAction("cn.raltero.uhome.action.OTHER_EXCHANGE");
            intent.putExtra("extra_data1", Integer.valueOf(msg.targetId));
            break;
        case 100310:
        case 100410:
        case 101800:
            intent.setAction("cn.raltero.uhome.action.CONVERSATION_DETAIL");
            // Both ids must parse as integers. The conversation key puts the smaller id first, so
            // ids 12 and 7 give "7|12|1" from either side. Equal ids use the groupId instead.
            int myBuildingID = Integer.valueOf(UserSession.getInstance().getUserInfo().userId);
            int hisBuildingID = Integer.valueOf(msg.senderId);
            // Conversation key: smaller id first
            if (myBuildingID == hisBuildingID)
                intent.putExtra("extra_data1", msg.groupId);
            else if (myBuildingID < hisBuildingID)
                intent.putExtra("extra_data1", myBuildingID + "|"
                        + hisBuildingID + "|1");
            else {
                intent.putExtra("extra_data1", hisBuildingID + "|"
                        + myBuildingID + "|1");
            }
            break;
        case 100600:
            intent.setAction("cn.raltero.uhome.action.EXPRESS_SEND");
            intent.putExtra("extra_data1", Integer.valueOf(msg.targetId));
            break;
        case 101300:
            intent.setAction("cn.raltero.uhome.action.GROUPBUY_DETAIL");
            intent.putExtra("extra_data1", Integer.valueOf(msg.targetId));
            break;
        case 102000:
            intent.setAction("cn.raltero.uhome.action.NEIGHBOR_DETAIL");
            intent.putExtra("extra_data1", msg.targetId);
            break;
        case 101000:
            intent.setAction("cn.raltero.uhome.action.BILL");
            break;
        case 101900:
            intent.setAction("cn.raltero.uhome.action.PICTORIAL_DETAIL");
            intent.putExtra("pictorial_id", msg.targetId);
            break;
        case 100700:
            intent.setAction("cn.raltero.uhome.action.APPOINTMENT_DETAIL");
            intent.putExtra("extra_data1", Integer.valueOf(msg.targetId));
            intent.putExtra("extra_data2", msg.extraData);
            break;
        // Types without a mapped screen open nothing.
        default:
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        long now = System.currentTimeMillis();
        String timeText;
        if (now == 0L)
            timeText = "";
        else {
            // The label shows month-day and hour:minute of the pull.
            timeText = this.dateFormat.format(new Date(now));
        }
        refreshView.setLastUpdatedLabel(timeText);
        // A pull-down sends 3021 first. The list reloads only if that returns false.
        sendRequest(OwnerApi.getInstance(), 3021, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume, without the 3021 check.
        sendRequest(OwnerApi.getInstance(), 3022, this.category);
    }
}
