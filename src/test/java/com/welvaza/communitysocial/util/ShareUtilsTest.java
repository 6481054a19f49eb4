/*
 * Checks ShareUtils.getShareChannels, which picks the share menu's channels from a poster
 * argument, a PostCategory code, an idle status and a flag. The first argument is "1" for the
 * signed-in user's own posts and "2" for a neighbour's, as the test names say. The tests also
 * check what tapping WeChat or QQ in a SharePopupWindow built from those channels does when
 * neither app is installed. HELP, IDLE and TOPIC hold the category codes as strings because
 * getShareChannels takes strings. The expected arrays fix both which channels appear and their
 * order.
 */
package com.welvaza.communitysocial.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.common.view.share.SharePopupWindow;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.type.PostCategory;
import com.welvaza.communitysocial.SignIn;
import com.welvaza.communitysocial.module.idle.type.IdleStatus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static final String HELP = String.valueOf(PostCategory.HELP.getCode());
	private static final String IDLE = String.valueOf(PostCategory.IDLE.getCode());
	private static final String TOPIC = String.valueOf(PostCategory.TOPIC.getCode());

	@Before
	public void signIn() throws Exception {
		SignIn.asLiWei();
	}

	/** The share menu that a post's screen opens with ShareUtils' channels, and a tap on one. */
	private static void share(ShareChannel[] channels, ShareChannel chosen) {
		// A fresh bare activity for each call gives the popup a window to show in, with its decor
		// view as the anchor.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		SharePopupWindow menu = new SharePopupWindow(screen, "樱花开了", "小区花园", "", "http://127.0.0.1/post/1", null, channels, null);
		menu.showAtLocation(screen.getWindow().getDecorView(), 0, 0, 0);
		// The channel's button is found by its tag, so the click reaches whatever handler
		// SharePopupWindow attached to that button.
		find(menu.getContentView(), chosen).performClick();
	}

	private static View find(View view, ShareChannel channel) {
		// Compares the tag by reference, so it must be the very ShareChannel object passed in. The
		// search goes depth-first and returns null when no view in the tree carries that tag.
		if (channel == view.getTag()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), channel);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void sharingANeighboursPostToWeChatOrQqSaysTheyAreNotInstalled() {
		ShareChannel[] channels = ShareUtils.getShareChannels("2", HELP, null, true);
		share(channels, ShareChannel.SHARE_CHANEL_WEICHAT);
		assertEquals("微信应用还未安装", ShadowToast.getTextOfLatestToast());
		share(channels, ShareChannel.SHARE_CHANEL_QQ);
		// QQ gives the generic failure toast rather than a not-installed message.
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNeighboursPostOffersSharingAndReportButOwnPostsOfferDeleting() {
		// With the flag false, a neighbour's help post gets the three share channels, then
		// not-interested and report. An own help post gets the same three channels followed by
		// delete.
		assertArrayEquals(new ShareChannel[] {ShareChannel.SHARE_CHANEL_WEICHAT, ShareChannel.SHARE_CHANEL_PYQ,
				ShareChannel.SHARE_CHANEL_QQ, ShareChannel.SHARE_CHANEL_UNINTERESTED, ShareChannel.SHARE_CHANEL_REPORT},
				ShareUtils.getShareChannels("2", HELP, null, false));
		assertArrayEquals(new ShareChannel[] {ShareChannel.SHARE_CHANEL_WEICHAT, ShareChannel.SHARE_CHANEL_PYQ,
				ShareChannel.SHARE_CHANEL_QQ, ShareChannel.SHARE_CHANEL_DELETE},
				ShareUtils.getShareChannels("1", HELP, null, false));
		// With the flag true, a topic has no share channel: it offers only report in the first
		// case and only delete in the second.
		assertArrayEquals(new ShareChannel[] {ShareChannel.SHARE_CHANEL_REPORT},
				ShareUtils.getShareChannels("2", TOPIC, null, true));
		assertArrayEquals(new ShareChannel[] {ShareChannel.SHARE_CHANEL_DELETE},
				ShareUtils.getShareChannels("", TOPIC, null, true));
	}

	@Test
	public void ownIdleGoodsOnOfferCanBeEditedOrSoldOutElseOnlyPutBack() {
		// An own idle item on offer (IDLE_UP) gets edit at index 4 and sell-out at index 5, after
		// four earlier channels.
		ShareChannel[] onOffer = ShareUtils.getShareChannels("1", IDLE, String.valueOf(IdleStatus.IDLE_UP.getCode()), true);
		assertEquals(ShareChannel.SHARE_CHANEL_EDIT, onOffer[4]);
		assertEquals(ShareChannel.SHARE_CHANEL_SELLOUT, onOffer[5]);
		// With IDLE_RENT the array is five long, and its last entry, at index 4, is the
		// put-back-on-shelves channel instead of edit and sell-out.
		ShareChannel[] soldOut = ShareUtils.getShareChannels("1", IDLE, String.valueOf(IdleStatus.IDLE_RENT.getCode()), true);
		assertEquals(5, soldOut.length);
		assertEquals(ShareChannel.SHARE_CHANEL_SHELVES, soldOut[4]);
	}
}
