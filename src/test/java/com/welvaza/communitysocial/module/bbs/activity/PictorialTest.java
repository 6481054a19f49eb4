package com.welvaza.communitysocial.module.bbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class PictorialTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The praise button of the first comment shown. */
	private static TextView praiseButton(View view) {
		if (view.getId() == CommunitySocialR.IdRes.attion_btn && view.isShown() && view.getTag() != null) {
			return (TextView) view;
		}
		// Children are searched in order, so the earliest match in layout order wins, and null
		// means no view qualified.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = praiseButton(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static PictorialDetailActivity open() throws Exception {
		PictorialDetailActivity pictorial = Robolectric.buildActivity(PictorialDetailActivity.class,
				new Intent("cn.raltero.uhome.action.PICTORIAL_DETAIL").putExtra("pictorial_id", "9001")).setup().get();
		// the body page comes from the stand-in; the web view of the test runner only says it has loaded
		WebView body = (WebView) pictorial.findViewById(CommunitySocialR.IdRes.pictorial_html_content);
		// onPageFinished receives the last loaded URL, so the screen continues as it would after a
		// real load.
		shadowOf(body).getWebViewClient().onPageFinished(body, shadowOf(body).getLastLoadedUrl());
		SignIn.waitShown(pictorial, "来自邻里生活");
		return pictorial;
	}

	@Test
	public void aCommentShowsThreeRepliesAndTheControlForTheRest() throws Exception {
		// A comment with four replies by user 1 is seeded on 9001 before the screen opens.
		SignIn.commentWithFourReplies(backend.server, "9001", "1");
		SignIn.asLiWei();
		SignIn.showsThreeRepliesThenAll(open(), v -> v.getId() == CommunitySocialR.IdRes.pictorial_comment);
	}

	@Test
	public void aCommentAndAPraiseAreStoredAndCountedOnReopening() throws Exception {
		SignIn.asLiWei();
		PictorialDetailActivity pictorial = open();
		SignIn.comment(pictorial, v -> v.getId() == CommunitySocialR.IdRes.pictorial_comment, "花开得真好看");
		SignIn.waitShown(pictorial, "花开得真好看");
		praiseButton(pictorial.getWindow().getDecorView()).performClick();
		// The same button is read again until its praise count shows 1.
		StandInServerRule.waitFor(() -> "1".equals(praiseButton(pictorial.getWindow().getDecorView()).getText().toString()));

		PictorialDetailActivity again = open();
		// the praised comment is a hot one: the hot comments' own answer sets their list's adapter, whose row shows the praise
		ListView hot = (ListView) again.findViewById(CommunitySocialR.IdRes.pictorial_hot_comment_list);
		StandInServerRule.waitFor(() -> {
			// Each poll moves the main looper on by 50 ms, so the hot list's adapter can be set
			// and its row laid out.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return hot.getChildCount() == 1;
		});
		assertEquals("1", praiseButton(hot).getText().toString());
		// The list holds exactly one hot comment, the one that was praised.
		assertEquals(1, hot.getAdapter().getCount());
	}

	@Test
	public void thePictorialsBodyPageHoldsItsTitleAndContent() throws Exception {
		SignIn.asLiWei();
		WebView body = (WebView) open().findViewById(CommunitySocialR.IdRes.pictorial_html_content);
		// Fetches the URL the web view was given over a real connection. The \A delimiter makes
		// the whole stream a single token.
		try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(shadowOf(body).getLastLoadedUrl()).openStream(), "UTF-8")) {
			String html = page.useDelimiter("\\A").next();
			assertTrue(html.contains("小区花园的樱花开了") && html.contains("<p>樱花开了</p>"));
		}
	}
}
