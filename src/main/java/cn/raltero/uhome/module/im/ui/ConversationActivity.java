/*
 * Shows one private-message conversation and lets the user send messages to its peer. loadMessages
 * reads a pipe-separated id list from the launching intent, picks the peer id and sends requests
 * 25006 and 25005 with that list. onRequestFinished builds the shared messages list from their
 * responses: a 25006 response creates the ChatAdapter if none exists yet, and a 25005 response
 * appends to the list. Sending (25007) hides the send button behind the progress bar until the
 * follow-up 25005 reload or a failure brings it back. onNewIntent clears the list and reloads, so
 * the same screen can switch to another conversation.
 */
package cn.raltero.uhome.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.util.ImManager;
import cn.raltero.uhome.module.im.adapter.ChatAdapter;
import cn.raltero.uhome.module.im.logic.MessageService;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener
{
	private EditText messageInput;
	private Button sendButton;
	private ProgressBar progressBar;
	private ListView listView;
	private ChatAdapter chatAdapter;
	/**
	 * Shared list the adapter displays; the 25006 and 25005 responses fill it, and only
	 * onNewIntent empties it.
	 */
	private List messages = new ArrayList();
	private String userId = "";
	/**
	 * Pipe-separated ids from the "extra_data1" intent extra, also passed as the argument of the
	 * 25006 and 25005 requests.
	 */
	private String conversationIds = "";
	/**
	 * Set by loadMessages and used as the receiver of messages sent from onClick; it stays empty
	 * if no id qualifies.
	 */
	private String peerId = "";

	private void loadMessages()
	{
		Bundle b = getIntent().getExtras();
		conversationIds = b.getString("extra_data1");
		userId = OwnerApi.getInstance().getUserInfo().userId;
		if (!StringUtil.isEmpty(conversationIds))
		{
			// the peer is the id that is neither the current user nor "1"
			String[] s = conversationIds.split("\\|");
			// Every qualifying token overwrites peerId, so the last one wins: with userId "12",
			// "12|34|1" gives "34".
			for (String tmp:s)
			{
				if (!tmp.equals(userId) && !tmp.equals("1"))
				{
					peerId = tmp;
				}
			}
			// Both requests go out together, and onRequestFinished handles each response on its
			// own.
			sendRequest(MessageService.getInstance(), 25006, conversationIds);
			sendRequest(MessageService.getInstance(), 25005, conversationIds);
		} else
		{
			// Without a conversation id there is nothing to load, so the screen closes.
			finish();
		}
	}

	@Override
	public final void onRequestFinished(ApiRequest apirequest, ApiResponse apiresponse)
	{
		super.onRequestFinished(apirequest, apiresponse);
		// A nonzero result code for any action restores the send button and shows the server's
		// description instead.
		if (apiresponse.getResultCode() == 0)
		{
			if (apirequest.getActionId() == 25007)
			{
				// A successful send reloads through 25005, and that handler also brings the send
				// button back.
				sendRequest(MessageService.getInstance(), 25005, conversationIds);
			} else if (apirequest.getActionId() == 25005)
			{
				List list = (List) apiresponse.getData();
				Logger.debug("loadingMessagesSecond", "loadingMessagesSecond");
				if (messages != null && list != null && list.size() > 0)
				{
					// New items go to the end of the list, and setSelection(0) then scrolls to its
					// top.
					messages.addAll(list);
					if (chatAdapter != null)
						chatAdapter.setData(messages);
					listView.setSelection(0);
				}
				// 8 and 0 are View.GONE and View.VISIBLE, so the progress bar hides and the send
				// button returns.
				progressBar.setVisibility(8);
				sendButton.setVisibility(0);
			} else if (apirequest.getActionId() == 25006)
			{
				List list = (List) apiresponse.getData();
				Logger.debug("loadingMessagesFirst", "loadingMessagesFirst");
				if (messages != null)
				{
					ChatMessage d = new ChatMessage();
					d.content = "";
					// A blank entry goes at the head of the list whenever a 25006 response
					// succeeds, even when that response is empty.
					messages.add(0, d);
					if (list != null && list.size() > 0)
					{
						// separator entry carrying the last message's time
						ChatMessage d1 = new ChatMessage();
						d1.content = "";
						d1.sendTime = ((ChatMessage) list.get(list.size() - 1)).sendTime;
						messages.add(d1);
						messages.addAll(list);
					}
				}
				if (chatAdapter == null)
				{
					this.chatAdapter = new ChatAdapter(this, imageLoader);
					listView.setAdapter(chatAdapter);
					if (list != null && list.size() > 0)
					{
						// When messages was empty beforehand, this selects the response's last
						// message: a response of 3 gives the blank entry at 0, the separator at 1
						// and messages at 2 to 4, so the selection is 3 + 1 = 4.
						listView.setSelection(list.size() + 1);
					} else
					{
						listView.setSelection(0);
					}
					chatAdapter.setData(messages);
				} else
				{
					// This branch runs after onNewIntent, which clears messages but keeps the
					// existing adapter.
					chatAdapter.setData(messages);
					listView.setSelection(0);
				}
			}
		} else
		{
			progressBar.setVisibility(8);
			sendButton.setVisibility(0);
			showToast(apiresponse.getResultDesc());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.LButton:
			finish();
			break;
		case R.id.btnSend:
			if (!StringUtil.isEmpty(messageInput.getText().toString()))
			{
				progressBar.setVisibility(0);
				// The clicked view is the send button; hiding it blocks another send until a
				// response restores it.
				v.setVisibility(8);
				String message = messageInput.getText().toString();

				ChatMessage cm = new ChatMessage();
				cm.content = message;
				// Only the text and the receiver are set, and the receiver is the peer chosen in
				// loadMessages.
				cm.receiverId = peerId;

				sendRequest(MessageService.getInstance(), 25007, cm);
				// The input is cleared as soon as the request is sent, before any reply arrives.
				messageInput.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_conversation);
		Button backBtn = (Button) this.findViewById(R.id.LButton);
		backBtn.setText(R.string.private_letters);
		backBtn.setOnClickListener(this);
		// The loader is built before loadMessages, so the adapter that onRequestFinished creates
		// can use it.
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.headportrait_default_84x84, 1, ImageType.OTHERS_IMG, true));
		messageInput = (EditText) findViewById(R.id.etMessage);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		sendButton = (Button) findViewById(R.id.btnSend);
		sendButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.chat_chatroom_listview);
		listView.setCacheColorHint(0);
		loadMessages();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the ImManager singleton whenever this screen is destroyed.
		ImManager.getInstance().release();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent must come first so that loadMessages reads the new extras instead of the old
		// ones.
		setIntent(intent);
		messages.clear();
		loadMessages();
	}
}
