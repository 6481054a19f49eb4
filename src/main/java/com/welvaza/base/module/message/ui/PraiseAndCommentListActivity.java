/*
 * Shows one group's like or reply messages, each with its sender's profile attached, using two
 * chained requests. onCreate sets the layout, then initViews reads the "extra_type" and "groupId"
 * extras, then loadPraiseList submits action 50003 for that group. When 50003 succeeds with items,
 * onRequestFinished sends action 1010 with the distinct sender ids. The 1010 response attaches a
 * profile to each item before the adapter is set. If 1010 fails, the list is shown without
 * profiles, and an empty result shows the empty view instead of an adapter.
 */
package com.welvaza.base.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.api.UserApi;
import com.welvaza.base.common.model.UserProfile;
import com.welvaza.base.module.message.adapter.PraiseCommentAdapter;
import com.welvaza.base.module.message.api.MessageApi;
import com.welvaza.base.module.message.model.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PraiseAndCommentListActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView listView;
	/**
	 * Set from the "extra_type" extra in initViews; "LIKE" and "COMMENT" pick the button label,
	 * and the value is passed to every PraiseCommentAdapter.
	 */
	private String type = "";
	/**
	 * Result of action 50003, kept as a field because the 1010 response arrives in a later
	 * callback and must attach profiles to these same items.
	 */
	private ArrayList<MessageItem> praiseComments;
	private String groupId;
	/**
	 * Profiles keyed by user id, as returned by action 1010.
	 */
	HashMap<String, UserProfile> userProfiles;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(AppResource.Layout.common_page_with_lv);
        
        initViews();
        // Must run after initViews, because initViews sets the groupId this request sends.
        loadPraiseList();
    }
     
    private void initViews() { 	
    	listView = (ListView) findViewById(AppResource.Id.list);
		listView.setSelector(getResources().getDrawable(AppResource.Drawable2.transparent));		
    	type = getIntent().getStringExtra("extra_type");
    	groupId = getIntent().getStringExtra("groupId");
    	String strType = "";
    	// With no type, the method returns before labelling the button or registering the click
    	// listener, so tapping the button never finishes the page.
    	if (TextUtils.isEmpty(type)) {
    		return;
    	} else {
    		// Any other non-empty type leaves strType empty, so the button label is blanked.
    		if ("LIKE".equals(type)) {
    			strType = getResources().getString(AppResource.Str.praise);
    		} else if ("COMMENT".equals(type)) {
    			strType = getResources().getString(AppResource.Str.reply);
    		}
    	}
    	
    	((Button)findViewById(AppResource.Id.LButton)).setText(strType);
    	findViewById(AppResource.Id.LButton).setOnClickListener(this);
    }
    
    private void loadPraiseList() {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("groupId", groupId);
    	// The response comes back through onRequestFinished or onRequestFailed, matched on action
    	// id 50003.
    	submitRequest(MessageApi.getInstance(), 50003, params);
    }
    
    /**
     * Stores type and groupId under the keys that initViews reads back.
     */
    public static void start(Context ctx, String type, String groupId) {
    	Intent intent = new Intent(ctx, PraiseAndCommentListActivity.class);
    	intent.putExtra("extra_type", type);
    	intent.putExtra("groupId", groupId);
		ctx.startActivity(intent);
	}
    
	@Override
	public void onClick(View v) {
		if (v.getId() == AppResource.Id.LButton) {
            finish();
        }
	}
	
	@Override
	protected void onRequestFinished(Request r, Response resp) {
		super.onRequestFinished(r, resp);
		int reqId = r.getActionId();
		if (reqId == 50003) {
			if (resp.getResultCode() == 0) {
				praiseComments = (ArrayList<MessageItem>) resp.getResultData();
				if (praiseComments != null && praiseComments.size() > 0) {
					// collect the distinct user ids as a comma-separated list
					StringBuffer sb = new StringBuffer();
					for(int i=0; i<praiseComments.size(); i++) {
						String id = praiseComments.get(i).userId;
						// Wrapping both the buffer and the id in commas matches whole ids only.
						// For ids 7, 17, 7: "7," is appended, then ",7," has no ",17," so "17," is
						// appended, then ",7,17," already has ",7," so the second 7 is skipped.
						if (("," + sb).indexOf("," + id + ",") == -1) {
							sb.append(id);
							sb.append(",");
						}
					}
					// The list is non-empty and its first id is always appended, so the buffer
					// always ends in a comma; removing it turns "7,17," into "7,17".
					if (sb.lastIndexOf(",") == sb.length()-1) {
						sb.deleteCharAt(sb.length()-1);
					}
					Map<String, Object> params1 = new HashMap<String, Object>();
					params1.put("ids", sb.toString());
					sendRequest(UserApi.getInstance(), 1010, params1);
				} else {
					// An empty or null result gets the empty view but no adapter. A non-zero
					// result code sets neither.
					if (listView.getEmptyView() == null) {
						listView.setEmptyView(findViewById(AppResource.Id.list_empty));
					}
				}
			}
		} else if (reqId == 1010) {
			// Items whose id is missing from the map keep their current userProfile.
			userProfiles = (HashMap<String, UserProfile>) resp.getResultData();
			if (praiseComments != null && praiseComments.size() > 0 && userProfiles != null) {
				for(int i=0; i<praiseComments.size(); i++) {
					String id = praiseComments.get(i).userId;
					if (userProfiles.containsKey(id)) {
						praiseComments.get(i).userProfile = userProfiles.get(id);
					}
				}
			}
			// The adapter is set even when the profile map is null, so the list still appears
			// without profiles.
			listView.setAdapter(new PraiseCommentAdapter(this, praiseComments, AppResource.Layout.message_praise_comment_list, type));
			// The empty view is attached only once; later responses skip this when one is already
			// set.
			if (listView.getEmptyView() == null) {
				listView.setEmptyView(findViewById(AppResource.Id.list_empty));
			}
		}
	}
	
	@Override
	protected void onRequestFailed(Request r, Response resp) {
		super.onRequestFailed(r, resp);
		// Only the profile request is handled here, so a failed 50003 leaves the list with no
		// adapter and no empty view.
		if (r.getActionId() == 1010) {
    		if (praiseComments != null && praiseComments.size() > 0) {
    			listView.setAdapter(new PraiseCommentAdapter(this, praiseComments, AppResource.Layout.message_praise_comment_list, type));
    		}
    		if (listView.getEmptyView() == null) {
				listView.setEmptyView(findViewById(AppResource.Id.list_empty));
			}
		}
	}
}
