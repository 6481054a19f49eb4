/*
 * Text conversation screen built on BaseConversationActivity. onCreate sets the page code, and
 * initViews attaches a TextConversationAdapter over the inherited messages and listView. Item
 * actions come back through handleAction, where action 2 with a String extra opens
 * ContactDetailActivity for that contact id. fillExtraParams adds the current user's nickname
 * under "title" in the inherited params.
 */
package com.welvaza.base.module.message.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.raltero.uhome.UHomeApp;
import cn.raltero.uhome.module.im.ui.ContactDetailActivity;
import com.welvaza.base.module.message.adapter.OnItemActionListener;
import com.welvaza.base.module.message.adapter.TextConversationAdapter;
import com.welvaza.base.user.UserManager;

public class TextConversationActivity extends BaseConversationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned after super.onCreate returns, so code that runs inside super.onCreate still
        // sees the earlier value.
        UHomeApp.currentPageCode = "101800";
    }
    
    @Override
	protected void initViews() {
		// The inherited setup runs first, so listView and messages are in place before the adapter
		// is built over them.
		super.initViews();
		adapter = new TextConversationAdapter(this, messages,
				new OnItemActionListener() {
					@Override
					public void onItemAction(int action, Object extra) {
						handleAction(action, extra);
					}
				});
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
    
    private void handleAction(int action, Object extra) {
		// action 2: the sender's picture was tapped, extra is the contact id
		if (action == 2) {
			// The instanceof test also rejects null, and any non-String extra is ignored.
			if (extra != null && extra instanceof String) {
				Intent intent = new Intent(this, ContactDetailActivity.class);
				intent.putExtra("contactID", (String) extra);
				startActivity(intent);
			}
		}
	}
    
    @Override
    protected void fillExtraParams() {
    	params.put("title", UserManager.getInstance().getUserInfo().nickName);
    }

}
