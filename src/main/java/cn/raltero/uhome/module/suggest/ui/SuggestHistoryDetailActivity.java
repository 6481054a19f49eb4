/*
 * Shows one earlier suggestion with its reply thread and lets the user append a reply. onCreate
 * reads the suggestion id from the intent extras, shows a loading dialog and requests action 8003
 * with that id as sugId. onProcessResult stores the returned Suggestion, fills in the content and
 * date, and calls refreshReplies. Sending a reply posts action 8004 and, without waiting for its
 * result, appends a local copy to the reply list so it appears at once.
 */
package cn.raltero.uhome.module.suggest.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.scroll.NoScrollListView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import com.welvaza.base.module.suggest.model.Suggestion;
import com.welvaza.base.module.suggest.request.SuggestApiRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SuggestHistoryDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Null until the 8003 result arrives; while it is null, the send handler does nothing.
	 */
	private Suggestion suggestion;
	/**
	 * Created on the first refresh, then reused by handing it each new reply list.
	 */
	private ReplyAdapter replyAdapter;
	
	private NoScrollListView replyList;
	private TextView sendButton;
	private TextView contentText, dateText;
	private EditText replyEdit;
	
	private CustomProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.suggest_detail);
        
        Button backButton = (Button) this.findViewById(R.id.LButton);
        replyList = (NoScrollListView) this.findViewById(R.id.list);
        sendButton = (TextView) this.findViewById(R.id.send_content);
        replyEdit = (EditText)this.findViewById(R.id.content_et);
        contentText = (TextView) this.findViewById(R.id.content);
        dateText = (TextView) this.findViewById(R.id.date);
        
        backButton.setText(R.string.detail);
        backButton.setVisibility(View.VISIBLE);
        
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        
        Bundle bundle = this.getIntent().getExtras();
        // getInt yields 0 when the "id" extra is absent.
        int id = bundle.getInt("id");
        
        progressDialog = CustomProgressDialog.createDialog(this, true, this.getResources().getString(R.string.loading));
		progressDialog.show();
        
		//请求回复列表
        Map<String, String> params = new HashMap<String, String>();
        params.put("sugId", String.valueOf(id));
        processNetAction(SuggestApiRequests.getInstance(), 8003, params);
	}
	
	/**
	 * Binds the replies to the list and shows the list with its divider line only when at least
	 * one reply exists; a null or empty list hides both.
	 */
	private void refreshReplies() {
		if(replyAdapter == null) {
			replyAdapter = new ReplyAdapter(this, this, suggestion.replies);
			replyList.setAdapter(replyAdapter);
		}else {
			replyAdapter.setItems(suggestion.replies);
		}
		
		if(suggestion != null && suggestion.replies != null && suggestion.replies.size() > 0) {
			findViewById(R.id.line).setVisibility(View.VISIBLE);
			replyList.setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.line).setVisibility(View.GONE);
			replyList.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected final void onProcessResult(Request request, Response response) {
		super.onProcessResult(request, response);
		// This one dismiss serves both the load dialog and the send dialog, whichever request
		// finished.
		progressDialog.dismiss();
		if(response.getResultCode() == 0) {
			switch(request.getActionId()) {
				case 8003:
					// Only 8003 fills the screen; a successful 8004 reply result changes nothing
					// beyond closing the dialog.
					suggestion = (Suggestion) response.getData();
					
					contentText.setText(suggestion.content);
					dateText.setText(suggestion.createDate);
					
					refreshReplies();
				break;
			}
		}else if(response.getResultCode() != 1000000) {
			this.showToast(response.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.send_content:
			if(suggestion == null) {
				break;
			}
			Suggestion reply = new Suggestion();
			reply.content = replyEdit.getText().toString();
			reply.id = suggestion.id;
			
			// Empty replies are refused with a tip, and nothing is sent.
			if(StringUtil.isEmpty(reply.content)) {
				this.showToastById(R.string.suggest_reply_tip);
			}else {
				progressDialog = CustomProgressDialog.createDialog(this, true, this.getResources().getString(R.string.creating));
				progressDialog.show();
				Map<String, String> params = new HashMap<String, String>();
				params.put("sugId", String.valueOf(reply.id));
				// The key "context" carries the reply text alongside "sugId".
				params.put("context", reply.content);
				processNetAction(SuggestApiRequests.getInstance(), 8004, params);
				if(suggestion != null) {
					// The local copy is a plain String entry with HTML font markup giving a grey
					// label before the text.
					String content = "<font color=\"#999999\">我</font>:  " + reply.content;
					if(suggestion.replies == null) {
						suggestion.replies = new ArrayList<String>();
					}
					suggestion.replies.add(content);
					refreshReplies();
				}
				// Clearing the editor after the append stops a second tap from sending the same
				// text again.
				replyEdit.setText("");
			}
			break;
		default:
			break;
		}
	}
}
