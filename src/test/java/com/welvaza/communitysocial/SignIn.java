/*
 * Shared helpers for the social screens' tests: signing in through the sign-in screen, waiting for
 * text to show, finding and tapping shown views, and writing comments through the popup box. Waits
 * combine short real sleeps, so background answers can arrive, with advances of the main looper
 * clock, so the screen handles them and draws. forgetLastTap must run before any tap that could
 * fall inside the double-tap window, which is why comment and asLiWei call it.
 */
package com.welvaza.communitysocial;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.owner.ui.GoinActivity;
import com.welvaza.base.module.owner.ui.LoginFragmentTest;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Signs the user of the shipped data file in, as on the sign-in screen. */
public final class SignIn {
	static {
		// The screens load their pictures from the hosts the code names: those requests go to a
		// closed port on loopback instead (loopback itself, where the stand-in is, goes direct).
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", "9");
		}
	}

	private SignIn() {
	}

	/** Waits, as idleUntil does, until the text shows. */
	public static void waitShown(Activity screen, String text) throws InterruptedException {
		// idleUntil gives up silently, so this assertion is what fails a test, with the full shown
		// text in its message.
		idleUntil(() -> shown(screen).contains(text));
		assertTrue("not shown: " + text + " in " + shown(screen), shown(screen).contains(text));
	}

	/** Lets the answers come and the screen draw them (frames need the clock to move) until the condition holds. */
	private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// At most 400 rounds: about 4 seconds of real time and 20 seconds of looper time before
		// giving up.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The texts the screen shows, joined, as a user reads them. */
	public static String shown(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	private static String texts(View view) {
		StringBuilder all = new StringBuilder();
		// isShown also checks the ancestors, so text inside hidden containers is left out; each
		// text is followed by '|', giving for example "A|B|".
		if (view instanceof TextView && view.isShown()) {
			all.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** Taps the shown view that the test accepts, once it shows, and sends the text from the comment box that opens. */
	public static void comment(Activity screen, java.util.function.Predicate<View> to, String text) throws Exception {
		idleUntil(() -> shownWhere(screen.getWindow().getDecorView(), to) != null);
		shownWhere(screen.getWindow().getDecorView(), to).performClick();
		// The tap opens the comment box as a popup window outside the activity's view tree, so it
		// is reached through the application's latest popup.
		View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((android.widget.EditText) box.findViewById(AppResource.Id.input_edit)).setText(text);
		// The send tap comes soon after the tap that opened the box, within the double-tap window,
		// so the kept tap is cleared first.
		forgetLastTap();
		box.findViewById(AppResource.Id.input_send).performClick();
	}

	/** The first view shown under the given one that the test accepts. */
	public static View shownWhere(View view, java.util.function.Predicate<View> test) {
		// Depth first, parent before children, so the outermost accepted view wins; hidden
		// subtrees never match, since isShown fails for every view under a hidden one.
		if (view.isShown() && test.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shownWhere(((ViewGroup) view).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Gives the thing a comment by Wang Fang with four replies by Li Wei, as the stand-in keeps them. */
	public static void commentWithFourReplies(standin.server.StandInServer server, String objId, String objType) throws Exception {
		// Writes straight into the server's comments table, without going through any request.
		org.json.JSONArray comments = server.table("comments");
		for (int i = 0; i <= 4; i++) {
			// Round 0 is the top comment by user "2" with an empty sourceCommentId; rounds 1 to 4
			// are replies by user "1" pointing at its id "8100", with ids "8101" to "8104" and
			// times ending in the round number.
			comments.put(new org.json.JSONObject().put("id", "810" + i).put("objId", objId).put("objType", objType).put("userId", i == 0 ? "2" : "1")
					.put("content", i == 0 ? "Who else saw it?" : "Reply " + i).put("time", "179600000000" + i).put("sourceCommentId", i == 0 ? "" : "8100"));
		}
	}

	/**
	 * Checks that the comment of commentWithFourReplies shows three replies and the control that
	 * shows the fourth, then writes a new comment from the view the test accepts: the row drawn for
	 * the replies is drawn again for it, and shows none of them.
	 */
	public static void showsThreeRepliesThenAll(Activity screen, java.util.function.Predicate<View> commentButton) throws Exception {
		waitShown(screen, "Who else saw it?");
		// Pieces minus one counts the separator: "x：Reply 1|y：Reply 2|" splits into 3 pieces,
		// which means 2 replies; the -1 limit keeps trailing empty pieces, so a match at the very
		// end still counts.
		org.junit.Assert.assertEquals(3, shown(screen).split("：Reply ", -1).length - 1);
		shownWhere(screen.getWindow().getDecorView(), v -> v.getId() == CommunitySocialR.IdRes.open_more_comment_tv
				&& "查看全部评论".equals(((TextView) v).getText().toString())).performClick();
		// The expand is handled on the main looper, so the looper is drained before the count of
		// four.
		shadowOf(Looper.getMainLooper()).idle();
		org.junit.Assert.assertEquals(4, shown(screen).split("：Reply ", -1).length - 1);
		comment(screen, commentButton, "Me too");
		waitShown(screen, "Me too");
		// Three again: the first comment's replies show collapsed once more, and the new comment
		// adds no reply text.
		org.junit.Assert.assertEquals(3, shown(screen).split("：Reply ", -1).length - 1);
	}

	/**
	 * Forgets the last tap that the guard against double taps keeps: it is kept across tests, whose
	 * clocks all start at the same time.
	 */
	public static void forgetLastTap() throws ReflectiveOperationException {
		java.lang.reflect.Field last = cn.raltero.framework.util.ClickUtils.class.getDeclaredField("lastClick");
		last.setAccessible(true);
		// Half of Long.MIN_VALUE keeps a difference such as the current time minus last within
		// long range, where Long.MIN_VALUE itself would overflow into a negative gap.
		last.setLong(null, Long.MIN_VALUE / 2);
	}

	public static void asLiWei() throws Exception {
		forgetLastTap();
		GoinActivity goin = LoginFragmentTest.open();
		LoginFragmentTest.logIn(goin, "13800000001", "secret1");
		// The sign-in screen starts the next screen only after the server accepts, so this wait
		// marks the user as signed in.
		waitFor(() -> shadowOf(goin).peekNextStartedActivity() != null);
	}
}
