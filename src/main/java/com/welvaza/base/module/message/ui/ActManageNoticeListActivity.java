/*
 * Shows one group's notices fetched from the server and opens a tapped notice through
 * IntentRouter. onCreate reads the group id and a source tag from the intent. initViews chooses
 * the back button text from that tag and binds the adapter to the messages list, and loadNotices
 * then queues request 50003. The result callback appends the returned items to that same list and
 * refreshes it, or shows the empty view when nothing came back.
 */
package com.welvaza.base.module.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.message.adapter.PublicServiceAdapter;
import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.base.module.message.api.MessageApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActManageNoticeListActivity extends BaseActivity implements OnClickListener {
    private ListView listView;
    private PublicServiceAdapter adapter;
    private ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
    private String groupId;
    private String sourceTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.act_act_manage_list);
        Intent intent = getIntent();
        // Without an intent the screen keeps the bare layout: no views are wired and no request is
        // made.
        if (intent == null)
            return;
        groupId = intent.getStringExtra("extra_data1");
        sourceTag = intent.getStringExtra("extra_data2");
        initViews();
        loadNotices();
    }

    /**
     * 获取活动或精选推荐具体列表
     */
    private void loadNotices() {
        Map<String, String> builder = new HashMap<String, String>();
        builder.put("groupId", groupId);
        // 50003 is the action id that onRequestResult matches to handle this reply.
        queueRequest(MessageApi.getNoticeList(), 50003, builder);
    }

    private void initViews() {
        Button btn = (Button) findViewById(AppResource.Id.LButton);
        btn.setOnClickListener(this);
        // Only these two tags change the button text; any other tag, or none, keeps the layout's
        // text.
        if ("ACTIVITYTAG".equals(sourceTag)) {
            btn.setText(getResources().getString(AppResource.Str.activity_title));
        } else if ("SELECTIONRECOMMENDATIONTAG".equals(sourceTag)) {
            btn.setText(getResources().getString(AppResource.Str.pgc_recommend_title));
        }
        listView = (ListView) findViewById(AppResource.Id.content_list);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter is given the same list object that results are later added to, so a refresh
        // needs only notifyDataSetChanged.
        adapter = new PublicServiceAdapter(this, messages);
        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResource.Id.LButton) {
            this.finish();
        }
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // No header is added to this list here, so the click position maps straight to an
            // index in messages.
            MessageItem obj = messages.get(position);
            IntentRouter.openMessageTarget(ActManageNoticeListActivity.this, obj);
        }
    };

    @Override
    protected void onRequestResult(Request request, Response response) {
        super.onRequestResult(request, response);
        // A non-zero result code leaves the screen unchanged.
        if (response.getResultCode() == 0) {
            switch (request.getActionId()) {
                case 50003:
                    Object obj = response.getData();
                    if (obj != null) {
                        // Results are appended to whatever the list already holds.
                        messages.addAll((ArrayList<MessageItem>) obj);
                    }
                    if (messages.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setEmptyView(findViewById(AppResource.Id.refresh_empty));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(Request request, Response response) {
        super.onRequestError(request, response);
        // Set only once, so repeated errors keep the same empty view.
        if (listView.getEmptyView() == null) {
            listView.setEmptyView(findViewById(AppResource.Id.refresh_empty));
        }
    }
}
