/*
 * Tests the home-service chat screen against the backend rule's server. open starts the screen
 * with the conversation key in extra_data1, a pipe-separated string whose last field differs
 * between the tests. listed reads the message texts from the screen's adapter. A sent message must
 * show in the list, be stored with its sender, and come back exactly once when the chat is
 * reopened.
 */
package com.welvaza.communitybuss.module.homeservice.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvaza.base.module.message.adapter.MessageType;
import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitybuss.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeServiceConversationActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Before
	public void signIn() throws Exception {
		SignedInUser.signIn();
	}

	private static HomeServiceConversationActivity open(String groupId) {
		Intent intent = new Intent("cn.raltero.uhome.action.COMMUNITYBUSS_HOMESERVICE_CONVERSATION").putExtra("extra_data1", groupId);
		return Robolectric.buildActivity(HomeServiceConversationActivity.class, intent).setup().get();
	}

	/** The texts of the messages the conversation lists, time labels left out. */
	private static List<String> listed(HomeServiceConversationActivity chat) {
		ListAdapter adapter = ((ListView) chat.findViewById(R.id.chat_chatroom_listview)).getAdapter();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			MessageItem item = (MessageItem) adapter.getItem(i);
			// Dropping the time items keeps indexes aligned with messages, so index 1 is the
			// second message whatever labels sit between.
			if (item.messageType != MessageType.MESSAGETYPE_TIME) {
				texts.add(item.content);
			}
		}
		return texts;
	}

	@Test
	public void aMessageToTheProviderIsSentListedAndKeptByTheStandIn() throws Exception {
		HomeServiceConversationActivity chat = open("100888|P01|S01|G01|1");
		// The one message is the provider's opening message; the button title fills in from a
		// separate response, so both are awaited.
		waitFor(() -> listed(chat).size() == 1 && "Tidy Home Services".equals(((Button) chat.findViewById(R.id.LButton)).getText().toString()));
		((EditText) chat.findViewById(R.id.content_et)).setText("明天上午可以吗？");
		View send = chat.findViewById(R.id.send_content);
		// The send control shows once the box holds text.
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		waitFor(() -> listed(chat).size() == 2);
		assertEquals("明天上午可以吗？", listed(chat).get(1));
		// The server stores the message under the signed-in user's id "1".
		assertEquals("1", backend.server.find("messages", "content", "明天上午可以吗？").getString("senderId"));

		HomeServiceConversationActivity reopened = open("100888|P01|S01|G01|1");
		waitFor(() -> listed(reopened).size() >= 2);
		// Waits past the first load and drains the main looper, so a late second load would show
		// up as duplicates before the exact list is checked.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("您好，请问您想约哪天上门？", "明天上午可以吗？"), listed(reopened));
	}

	@Test
	public void anotherUsersConversationIsRefusedWithTheServersMessage() throws Exception {
		// With 7 rather than 1 in the last field, the server refuses, and its message reaches the
		// user as a toast.
		open("100888|P01|S01|G01|7");
		waitFor(() -> "不是该会话的成员".equals(ShadowToast.getTextOfLatestToast()));
	}
}
