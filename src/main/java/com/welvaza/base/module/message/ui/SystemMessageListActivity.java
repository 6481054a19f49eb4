/*
 * Lists the system messages of the group named by the "groupId" extra and opens a message's target
 * when a row with a link is tapped. onCreate sets up the views, then submits action 50003. On
 * success onRequestFinished keeps the returned list and wraps it in a SystemMessageAdapter. The
 * row click handler indexes into that same list. Any failed request only attaches the empty view.
 */
package com.welvaza.base.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.message.adapter.SystemMessageAdapter;
import com.welvaza.base.module.message.api.MessageApi;
import com.welvaza.base.module.message.model.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SystemMessageListActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView listView;
	/**
	 * Replaced on each successful 50003 response together with the adapter, so a row position from
	 * the click handler indexes the list that is on screen.
	 */
	private ArrayList<MessageItem> messages;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(AppResource.Layout.common_page_with_lv);
        
        initViews();
        loadMessageList();
    }
    
    private void initViews() {
    	((Button)findViewById(AppResource.Id.LButton)).setText(getString(AppResource.Str.system_message));
    	findViewById(AppResource.Id.LButton).setOnClickListener(this);
    	((Button)findViewById(AppResource.Id.RButton)).setText("清空");
    	
    	listView = (ListView) findViewById(AppResource.Id.list);
		listView.setDividerHeight(0);
		// A transparent selector means tapped rows show no highlight.
		listView.setSelector(getResources().getDrawable(AppResource.Drawable2.transparent));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map straight onto messages, because the adapter is built from this
				// same list.
				MessageItem messageItem = messages.get(position);
				// Rows with an empty or null linkUrl do nothing when tapped.
				if (!TextUtils.isEmpty(messageItem.linkUrl)) {
					IntentRouter.openMessageTarget(SystemMessageListActivity.this, messageItem);
				}
			}
			
		});
    }
    
    private void loadMessageList() {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// The group id is read from the intent when the request is built, not stored in a field.
    	params.put("groupId", getIntent().getStringExtra("groupId"));
    	submitRequest(MessageApi.getInstance(), 50003, params);
    }
    
    /**
     * Puts the group id under the key that loadMessageList reads.
     */
    public static void start(Context ctx, String groupId) {
    	Intent intent = new Intent(ctx, SystemMessageListActivity.class);
    	intent.putExtra("groupId", groupId);
		ctx.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The left button closes the page; the right-button branch runs no code.
		if (viewId == AppResource.Id.LButton) {
            finish();
        } else if (viewId == AppResource.Id.RButton) {
        	// the clear button has no action
        }
	}
	
	@Override
	protected void onRequestFinished(Request r, Response resp) {
		super.onRequestFinished(r, resp);
		if (r.getActionId() == 50003) {
			// A non-zero result code leaves the list without an adapter and without an empty view.
			if (resp.getResultCode() == 0) {
				messages = (ArrayList<MessageItem>) resp.getResultData();
				listView.setAdapter(new SystemMessageAdapter(this, messages));
				if (listView.getEmptyView() == null) {
					listView.setEmptyView(findViewById(AppResource.Id.list_empty));
				}
			}
		}
	}
	
	@Override
	protected void onRequestFailed(Request r, Response resp) {
    	super.onRequestFailed(r, resp);
    	// Any failed request, whatever its action id, attaches the empty view once.
    	if (listView.getEmptyView() == null) {
			listView.setEmptyView(findViewById(AppResource.Id.list_empty));
		}
    }
}
