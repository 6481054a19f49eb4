/*
 * Checks ShareAppMainAcitivity's invitation count and rules, then checks that sharing through
 * WeChat and QQ fails with the expected toasts. channel searches the share popup's view tree for
 * the view whose tag is the given ShareChannel, so channels are clicked by tag rather than by id.
 */
package com.welvaza.base.module.shareapp.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareAppMainAcitivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The view of the share popup that stands for the channel. */
	private static View channel(View root, ShareChannel channel) {
		// Tags are compared by identity, so the exact ShareChannel object must be the tag; the
		// search is depth-first, the first match wins, and null means no view carries it.
		if (root.getTag() == channel) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = channel(((ViewGroup) root).getChildAt(i), channel);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theInvitationIsShownAndSharingFindsNeitherWeChatNorQq() throws Exception {
		SignedInUser.signIn();
		ShareAppMainAcitivity screen = Robolectric.buildActivity(ShareAppMainAcitivity.class).setup().get();
		TextView invited = screen.findViewById(AppResource.Id.invite_num);
		// The count is awaited as any text at all, then checked to be 1 once trimmed.
		waitFor(() -> invited.getText().length() > 0);
		assertEquals("1", invited.getText().toString().trim());
		assertEquals(3, ((LinearLayout) screen.findViewById(AppResource.Id.invite_rule)).getChildCount());
		assertEquals(View.VISIBLE, screen.findViewById(AppResource.Id.read_more).getVisibility());

		screen.findViewById(AppResource.Id.invite_neighbors).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		channel(popup, ShareChannel.SHARE_CHANEL_WEICHAT).performClick();
		assertEquals("微信应用还未安装", ShadowToast.getTextOfLatestToast());

		// Each click opens a new popup, so the latest popup is looked up again before the QQ
		// channel is clicked.
		screen.findViewById(AppResource.Id.invite_neighbors).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		channel(popup, ShareChannel.SHARE_CHANEL_QQ).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertEquals("30", screen.channel);
		assertEquals("INV1", com.welvaza.base.user.ShareRecordStore.getInstance().getShareInfo().shareCode);
	}
}
