/*
 * Drives the text conversation screen against the rule's backend after signing in as a resident.
 * The first test starts from a contact's detail page, sends a message, and reopens the
 * conversation with the same intent to find the message again. The second opens a group the user
 * is not in and expects a toast and an empty list. The third seeds two stored messages, one
 * without createTime, and expects both listed ahead of a newly sent one. shown() reduces the
 * screen's list to one string for these checks.
 */
package com.welvaza.base.module.message.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.im.ui.ContactDetailActivity;

import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old contacts' conversation is the new generation's (the old ConversationActivity is its twin). */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * setup() runs the activity through create, start and resume, so any loading begun in those
	 * steps has started by the time the activity is returned.
	 */
	private static TextConversationActivity open(Intent intent) {
		return Robolectric.buildActivity(TextConversationActivity.class, intent).setup().get();
	}

	/** The messages the screen shows, without its time labels. */
	private static String shown(BaseConversationActivity conversation) {
		StringBuilder texts = new StringBuilder();
		for (MessageItem item : conversation.messages) {
			// Items with empty content add nothing, so a list of two messages and one time label
			// gives "Is the lift fixed?;It is;".
			texts.append(item.content.length() > 0 ? item.content + ";" : "");
		}
		return texts.toString();
	}

	@Test
	public void aMessageToAContactIsKeptByTheServerAndListedWhenTheConversationOpensAgain() throws Exception {
		SignIn.asResident();
		ContactDetailActivity contact = Robolectric.buildActivity(ContactDetailActivity.class,
				new Intent().putExtra("contactID", "2")).setup().get();
		contact.findViewById(R.id.send_msg).performClick();
		Intent conversationIntent = shadowOf(contact).getNextStartedActivity();
		// The group ID the contact page hands over is checked here because the reopen below reuses
		// this same intent.
		assertEquals("1|2|1", conversationIntent.getStringExtra("extra_data1"));

		TextConversationActivity conversation = open(conversationIntent);
		((TextView) conversation.findViewById(R.id.content_et)).setText("Is the lift fixed?");
		conversation.findViewById(R.id.send_content).performClick();
		waitFor(() -> shown(conversation).equals("Is the lift fixed?;"));

		// A second activity is built from the same intent, and the sent text is expected in it as
		// well.
		TextConversationActivity again = open(conversationIntent);
		waitFor(() -> shown(again).equals("Is the lift fixed?;"));
	}

	@Test
	public void aConversationTheUserIsNotInIsRefused() throws Exception {
		SignIn.asResident();
		TextConversationActivity conversation = open(new Intent().putExtra("extra_data1", "2|3|1"));
		waitFor(() -> "不是该会话的成员".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(conversation.messages.isEmpty());
	}

	@Test
	public void aMessageWithoutATimeInTheHistoryIsListedAndSoIsOneSentAfterIt() throws Exception {
		// Both rows share readBy {"1": 0}; only the second lacks createTime, which is the case the
		// test name describes.
		JSONObject readBefore = new JSONObject().put("1", 0);
		backend.server.table("messages")
				.put(new JSONObject().put("groupId", "1|2|1").put("senderId", "2").put("content", "Is the lift fixed?")
						.put("contentType", 1).put("createTime", "2026-12-10 09:30").put("readBy", readBefore))
				.put(new JSONObject().put("groupId", "1|2|1").put("senderId", "2").put("content", "It is")
						.put("contentType", 1).put("readBy", readBefore));
		SignIn.asResident();
		TextConversationActivity conversation = open(new Intent().putExtra("extra_data1", "1|2|1"));
		waitFor(() -> shown(conversation).equals("Is the lift fixed?;It is;"));

		((TextView) conversation.findViewById(R.id.content_et)).setText("Thanks");
		conversation.findViewById(R.id.send_content).performClick();
		waitFor(() -> shown(conversation).equals("Is the lift fixed?;It is;Thanks;"));
	}
}
