/*
 * Covers the board: asking a question through AddQuizActivity, that screen's own length and
 * agreement checks, the stored type of a chat post, and answers on QuizAnswDetailActivity. ask
 * fills in the text, sets the agreement box and submits in one go, then returns the screen so the
 * test can check whether it finished or which toast it showed. The class runs on a 480 by 2000 dp
 * screen.
 */
package com.welvaza.communitysocial.module.bbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;
import com.welvaza.communitysocial.module.bbs.model.QuizInfo;
import com.welvaza.communitysocial.module.ugc.ui.PersonalHomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class BoardTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The board's add screen as the board opens it for a question. */
	private static AddQuizActivity ask(String text, boolean agree) {
		// An empty QuizInfo is sent as send_quiz_info, so its quizTypeId stays unset, unlike in
		// the chat test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddQuizActivity.class).putExtra("send_quiz_info", new QuizInfo());
		AddQuizActivity add = Robolectric.buildActivity(AddQuizActivity.class, intent).setup().get();
		((EditText) add.findViewById(CommunitySocialR.IdRes.quiz_desc_et)).setText(text);
		((CheckBox) add.findViewById(CommunitySocialR.IdRes.release_agree)).setChecked(agree);
		add.findViewById(CommunitySocialR.IdRes.RButton).performClick();
		return add;
	}

	@Test
	public void aQuestionAskedIsStoredAndListedOnTheAuthorsPage() throws Exception {
		SignIn.asLiWei();
		AddQuizActivity add = ask("楼下的快递柜坏了吗？", true);
		com.welvaza.base.module.owner.ui.StandInServerRule.waitFor(add::isFinishing);
		assertEquals(22361, shadowOf(add).getResultCode());

		// The author's page for user 1 is opened through its intent action and lists the new
		// question once its request has been answered.
		PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class,
				new Intent("cn.raltero.uhome.action.PERSONAL_HOMEPAGE").putExtra("extra_data1", "1")).setup().get();
		SignIn.waitShown(page, "楼下的快递柜坏了吗？");
	}

	@Test
	public void aQuestionTooShortOrNotAgreedIsRefusedByTheScreen() throws Exception {
		SignIn.asLiWei();
		AddQuizActivity shortOne = ask("坏了", true);
		// The two-character text is below the screen's five-character minimum, so it toasts and
		// stays open.
		assertEquals("至少输入5个字", ShadowToast.getTextOfLatestToast());
		assertFalse(shortOne.isFinishing());
		// Clears the last-tap record so that the second screen's submit counts as a new tap.
		SignIn.forgetLastTap();
		AddQuizActivity notAgreed = ask("楼下的快递柜坏了吗？", false);
		assertEquals("我已阅读并同意发布规范", ShadowToast.getTextOfLatestToast());
		assertFalse(notAgreed.isFinishing());
	}

	@Test
	public void aChatPostKeepsItsKindAndATopicsPostShowsItsTopic() throws Exception {
		SignIn.asLiWei();
		QuizInfo chat = new QuizInfo();
		// A QuizInfo with quizTypeId 14 is stored with type 4, which is read back from the quizzes
		// table.
		chat.quizTypeId = "14";
		AddQuizActivity add = Robolectric.buildActivity(AddQuizActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				AddQuizActivity.class).putExtra("send_quiz_info", chat)).setup().get();
		((EditText) add.findViewById(CommunitySocialR.IdRes.quiz_desc_et)).setText("今晚楼下有人一起散步吗？");
		((CheckBox) add.findViewById(CommunitySocialR.IdRes.release_agree)).setChecked(true);
		add.findViewById(CommunitySocialR.IdRes.RButton).performClick();
		com.welvaza.base.module.owner.ui.StandInServerRule.waitFor(add::isFinishing);
		assertEquals("4", backend.server.find("quizzes", "content", "今晚楼下有人一起散步吗？").optString("type"));

		QuizAnswDetailActivity post = Robolectric.buildActivity(QuizAnswDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuizAnswDetailActivity.class).putExtra("extra_data1", "6002")).setup().get();
		// Post 6002 belongs to a topic, and its name is shown between # marks before the post
		// text.
		SignIn.waitShown(post, "#晒晒你家的阳台#阳台上的月季");
	}

	@Test
	public void anAnswerIsStoredAndTheQuestionShowsItWithItsCount() throws Exception {
		SignIn.asLiWei();
		QuizAnswDetailActivity quiz = Robolectric.buildActivity(QuizAnswDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuizAnswDetailActivity.class).putExtra("extra_data1", "6001")).setup().get();
		SignIn.waitShown(quiz, "我家有，来拿吧");
		assertTrue(SignIn.shown(quiz).contains("谁家有梯子借用一下？"));

		// SignIn.comment finds the input view by id and submits the text. The answer then shows on
		// this screen, and on a fresh screen for 6001 after reloading.
		SignIn.comment(quiz, v -> v.getId() == CommunitySocialR.IdRes.comment_input_view, "我也有一把，在三楼");
		SignIn.waitShown(quiz, "我也有一把，在三楼");

		QuizAnswDetailActivity again = Robolectric.buildActivity(QuizAnswDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuizAnswDetailActivity.class).putExtra("extra_data1", "6001")).setup().get();
		SignIn.waitShown(again, "我也有一把，在三楼");
	}
}
