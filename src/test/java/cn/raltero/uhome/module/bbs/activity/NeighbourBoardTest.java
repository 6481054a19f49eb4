/*
 * Robolectric tests of the neighbour-help board and the pictorial screens against the
 * StandInServerRule backend. They move between this app's activities and the AddQuizActivity,
 * QuizAnswDetailActivity and PictorialDetailActivity screens from com.welvaza.communitysocial.
 * Lists are read through their adapters after until() has run the main looper long enough for them
 * to load. A write made on one screen is checked by building a fresh activity afterwards, so
 * backend state carries across activities within a test. openComments, commentAdapter and send
 * drive PictorialCommentQuizActivity for pictorial "9002", and builtDetail finishes that
 * pictorial's body page by calling the WebView client by hand.
 */
package cn.raltero.uhome.module.bbs.activity;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.bbs.model.CommentItem;
import cn.raltero.uhome.module.bbs.model.PictorialItem;
import cn.raltero.uhome.module.bbs.model.QuizItem;
import cn.raltero.uhome.module.bbs.model.QuizType;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.raltero.view.refresh.PullToRefreshExpandableListView;
import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.bbs.activity.AddQuizActivity;
import com.welvaza.communitysocial.module.bbs.activity.PictorialDetailActivity;
import com.welvaza.communitysocial.module.bbs.activity.QuizAnswDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NeighbourBoardTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** Runs the main looper, its clock going on (the lists pull their first page after a while), until the condition holds. */
	private static void until(BooleanSupplier condition) throws InterruptedException {
		// This runs at most 1000 rounds. Each round sleeps 10 ms of real time, so work on other
		// threads can progress, then advances the looper clock 50 ms. That bounds the wait at
		// about 10 s real and 50 s looper time before the assertion fails with "timed out".
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	private static ListAdapter list(android.app.Activity screen, int id) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
		// Returns null while the list view is not in the layout yet, such as before its fragment
		// is created, so callers check for null before reading the count.
		return list == null ? null : list.getRefreshableView().getAdapter();
	}

	@Test
	public void theHelpBoardListsTheCommunitysQuestionsByTypeAndTheUsersOwn() throws Exception {
		SignIn.asResident();
		NeighborHelpActivity board = Robolectric.buildActivity(NeighborHelpActivity.class).setup().get();
		// the first type's questions of the user's community (the other community's stays out)
		until(() -> list(board, R.id.neighbor_quiz_list) != null && list(board, R.id.neighbor_quiz_list).getCount() == 1);
		// One question of the first type is expected; the other community's question must not be
		// counted.
		assertEquals("Who can fix a dripping tap?", ((QuizItem) list(board, R.id.neighbor_quiz_list).getItem(0)).content);
		ExpandableListView mine = (ExpandableListView) board.findViewById(R.id.my_quiz_list);
		// Group 1 holding one child is taken as the sign that the user's own lists have loaded.
		// Group 0's second child and group 1's first child are then read.
		until(() -> mine.getExpandableListAdapter().getChildrenCount(1) == 1);
		// answered: a post of the new screens and a question of the board
		assertEquals(1, ((QuizItem) mine.getExpandableListAdapter().getChild(0, 1)).id);
		assertEquals(2, ((QuizItem) mine.getExpandableListAdapter().getChild(1, 0)).id);
	}

	@Test
	public void theHelpBoardIsBuiltAgainAfterTheScreenTurns() throws Exception {
		SignIn.asResident();
		ActivityController<NeighborHelpActivity> turned = Robolectric.buildActivity(NeighborHelpActivity.class).setup();
		until(() -> list(turned.get(), R.id.neighbor_quiz_list) != null && list(turned.get(), R.id.neighbor_quiz_list).getCount() == 1);
		// the system builds the screen and its tabs' fragments again
		NeighborHelpActivity board = turned.recreate().get();
		until(() -> list(board, R.id.neighbor_quiz_list) != null && list(board, R.id.neighbor_quiz_list).getCount() == 1);
		assertEquals("Who can fix a dripping tap?", ((QuizItem) list(board, R.id.neighbor_quiz_list).getItem(0)).content);
	}

	@Test
	public void aQuestionOfAChosenTypeIsAskedInTheBuiltFormAndListedOnTheBoard() throws Exception {
		SignIn.asResident();
		QuizTypeActivity types = Robolectric.buildActivity(QuizTypeActivity.class).setup().get();
		GridView grid = (GridView) types.findViewById(R.id.quiz_type_girdview);
		// Two question types are expected; the second one is named "Lost and found".
		until(() -> grid.getAdapter().getCount() == 2);
		assertEquals("Lost and found", ((QuizType) grid.getAdapter().getItem(1)).typeName);
		grid.performItemClick(null, 0, 0);
		// Clicking the first type starts the form; its recorded intent is replayed into
		// AddQuizActivity.
		Intent form = shadowOf(types).getNextStartedActivity();
		AddQuizActivity add = Robolectric.buildActivity(AddQuizActivity.class, form).setup().get();
		((android.widget.EditText) add.findViewById(CommunitySocialR.IdRes.quiz_desc_et)).setText("Who has a ladder to lend?");
		((android.widget.CheckBox) add.findViewById(CommunitySocialR.IdRes.release_agree)).setChecked(true);
		com.welvaza.communitysocial.SignIn.forgetLastTap();
		// RButton submits the question; the form finishes once the backend has it.
		add.findViewById(CommunitySocialR.IdRes.RButton).performClick();
		waitFor(add::isFinishing);

		NeighborHelpActivity board = Robolectric.buildActivity(NeighborHelpActivity.class).setup().get();
		// A fresh board now lists two questions, with the new one first.
		until(() -> list(board, R.id.neighbor_quiz_list) != null && list(board, R.id.neighbor_quiz_list).getCount() == 2);
		assertEquals("Who has a ladder to lend?", ((QuizItem) list(board, R.id.neighbor_quiz_list).getItem(0)).content);
	}

	/**
	 * This test and the other comment tests run with the "w480dp-h2000dp" screen qualifiers.
	 */
	@Test
	@Config(qualifiers = "w480dp-h2000dp")
	public void aQuestionOpensWithItsAnswersAndAnAnswerGivenThereIsCountedOnTheBoard() throws Exception {
		SignIn.asResident();
		NeighborHelpActivity board = Robolectric.buildActivity(NeighborHelpActivity.class).setup().get();
		until(() -> list(board, R.id.neighbor_quiz_list) != null && list(board, R.id.neighbor_quiz_list).getCount() == 1);
		((PullToRefreshListView) board.findViewById(R.id.neighbor_quiz_list)).getRefreshableView().performItemClick(null, 0, 0);
		// The question screen is built from the intent that the item click recorded.
		QuizAnswDetailActivity quiz = Robolectric.buildActivity(QuizAnswDetailActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
		com.welvaza.communitysocial.SignIn.waitShown(quiz, "Change the washer; I can lend you a spanner");

		com.welvaza.communitysocial.SignIn.comment(quiz, v -> v.getId() == CommunitySocialR.IdRes.comment_input_view, "A plumber lives in block B");
		com.welvaza.communitysocial.SignIn.waitShown(quiz, "A plumber lives in block B");

		NeighborHelpActivity again = Robolectric.buildActivity(NeighborHelpActivity.class).setup().get();
		until(() -> list(again, R.id.neighbor_quiz_list) != null && list(again, R.id.neighbor_quiz_list).getCount() == 1);
		// One answer was already shown and one was added, so the board's reply count for the
		// question goes to 2.
		assertEquals(2, ((QuizItem) list(again, R.id.neighbor_quiz_list).getItem(0)).replyCount);
	}

	@Test
	public void aPictorialOpensInTheBuiltDetail() throws Exception {
		SignIn.asResident();
		PictorialListActivity pictorials = Robolectric.buildActivity(PictorialListActivity.class).setup().get();
		// Three pictorials are expected; position 1 is the one opened below, and the same item is
		// used as "garden" in a later test.
		until(() -> list(pictorials, R.id.pictorial_list).getCount() == 3);
		((PullToRefreshListView) pictorials.findViewById(R.id.pictorial_list)).getRefreshableView().performItemClick(null, 1, 1);
		PictorialDetailActivity pictorial = Robolectric.buildActivity(PictorialDetailActivity.class,
				shadowOf(pictorials).getNextStartedActivity()).setup().get();
		android.webkit.WebView body = (android.webkit.WebView) pictorial.findViewById(CommunitySocialR.IdRes.pictorial_html_content);
		// The shadow WebView only records the loaded URL. Calling the client's onPageFinished with
		// that URL lets the detail go on as if its body page had loaded.
		shadowOf(body).getWebViewClient().onPageFinished(body, shadowOf(body).getLastLoadedUrl());
		com.welvaza.communitysocial.SignIn.waitShown(pictorial, "来自邻里生活");
		// The body URL carries the opened pictorial's id as its query.
		assertTrue(shadowOf(body).getLastLoadedUrl().endsWith("?id=9002"));
	}

	private static PictorialCommentQuizActivity openComments() throws Exception {
		PictorialCommentQuizActivity comments = Robolectric.buildActivity(PictorialCommentQuizActivity.class,
				new Intent().putExtra("pictorial_id", "9002")).setup().get();
		// The comment list is grouped; the tests expect two groups, with group 1 the newest.
		until(() -> commentAdapter(comments).getGroupCount() == 2);
		return comments;
	}

	private static ExpandableListView commentList(PictorialCommentQuizActivity comments) {
		return (ExpandableListView) ((PullToRefreshExpandableListView) comments.findViewById(R.id.pictorial_comment_list)).getRefreshableView();
	}

	private static ExpandableListAdapter commentAdapter(PictorialCommentQuizActivity comments) {
		return commentList(comments).getExpandableListAdapter();
	}

	private static void send(PictorialCommentQuizActivity comments, String text) {
		((android.widget.EditText) comments.findViewById(R.id.content_et)).setText(text);
		// This only clicks send and does not wait; callers wait on the adapter or the toast
		// themselves.
		comments.findViewById(R.id.send_content).performClick();
	}

	@Test
	public void aCommentOnAPictorialIsListedAfterAndTheListCountsIt() throws Exception {
		SignIn.asResident();
		PictorialListActivity pictorials = Robolectric.buildActivity(PictorialListActivity.class).setup().get();
		until(() -> list(pictorials, R.id.pictorial_list).getCount() == 3);
		PictorialItem garden = (PictorialItem) list(pictorials, R.id.pictorial_list).getItem(1);
		// The second pictorial starts with one comment.
		assertEquals(1, garden.commentCount);

		PictorialCommentQuizActivity comments = openComments();
		send(comments, "See you at the party");
		// The new comment is expected at the head of group 1, which grows from one child to two.
		until(() -> commentAdapter(comments).getChildrenCount(1) == 2);
		assertEquals("See you at the party", ((CommentItem) commentAdapter(comments).getChild(1, 0)).content);
		assertEquals(comments.getString(R.string.send_ok), ShadowToast.getTextOfLatestToast());
		// the pictorial list heard of it, and so does the server
		assertEquals(2, garden.commentCount);
		PictorialListActivity again = Robolectric.buildActivity(PictorialListActivity.class).setup().get();
		until(() -> list(again, R.id.pictorial_list).getCount() == 3);
		// A freshly built list reads 2 from the backend as well.
		assertEquals(2, ((PictorialItem) list(again, R.id.pictorial_list).getItem(1)).commentCount);
	}

	/** The built pictorial detail of the id, its body page loaded. */
	private static PictorialDetailActivity builtDetail(String id) throws Exception {
		// The fixed text waited for below is taken as the sign that the detail has finished
		// building.
		PictorialDetailActivity pictorial = Robolectric.buildActivity(PictorialDetailActivity.class,
				new Intent("cn.raltero.uhome.action.PICTORIAL_DETAIL").putExtra("pictorial_id", id)).setup().get();
		android.webkit.WebView body = (android.webkit.WebView) pictorial.findViewById(CommunitySocialR.IdRes.pictorial_html_content);
		shadowOf(body).getWebViewClient().onPageFinished(body, shadowOf(body).getLastLoadedUrl());
		com.welvaza.communitysocial.SignIn.waitShown(pictorial, "来自邻里生活");
		return pictorial;
	}

	@Test
	@Config(qualifiers = "w480dp-h2000dp")
	public void aPictorialsCommentWrittenInEitherGenerationIsCountedAndShownInTheOther() throws Exception {
		SignIn.asResident();
		// A comment is written in the com.welvaza.communitysocial detail and then read on this
		// app's screens.
		PictorialDetailActivity pictorial = builtDetail("9002");
		com.welvaza.communitysocial.SignIn.comment(pictorial, v -> v.getId() == CommunitySocialR.IdRes.pictorial_comment, "The maples are red");
		com.welvaza.communitysocial.SignIn.waitShown(pictorial, "The maples are red");

		PictorialListActivity pictorials = Robolectric.buildActivity(PictorialListActivity.class).setup().get();
		until(() -> list(pictorials, R.id.pictorial_list).getCount() == 3);
		// The pictorial list counts the comment made in the detail.
		assertEquals(2, ((PictorialItem) list(pictorials, R.id.pictorial_list).getItem(1)).commentCount);
		PictorialCommentQuizActivity comments = openComments();
		// On the comment screen, the detail's comment is the first child of group 1.
		assertEquals("The maples are red", ((CommentItem) commentAdapter(comments).getChild(1, 0)).content);

		// The reverse direction: a comment sent from the comment screen must appear in a newly
		// built detail.
		send(comments, "Planted in 1998");
		until(() -> commentAdapter(comments).getChildrenCount(1) == 3);
		com.welvaza.communitysocial.SignIn.waitShown(builtDetail("9002"), "Planted in 1998");
	}

	@Test
	@Config(qualifiers = "w480dp-h2000dp")
	public void aReplyAndAReplyToItInAPictorialsDetailNameWhomTheyAnswerThereAndOnTheOldCommentScreen() throws Exception {
		SignIn.asResident();
		PictorialDetailActivity pictorial = builtDetail("9002");
		// Picks a comment row, one with id content and a tag, and replies to it. The shown line is
		// the replier's nick, a fixed separator, the answered nick, a colon and the text.
		com.welvaza.communitysocial.SignIn.comment(pictorial, v -> v.getId() == CommunitySocialR.IdRes.content && v.getTag() != null, "Thank you");
		com.welvaza.communitysocial.SignIn.waitShown(pictorial, "Li Wei回复Wang Fang：Thank you");

		// The second user replies to the first user's reply, so each name appears on both sides.
		SignIn.asNeighbour();
		PictorialDetailActivity again = builtDetail("9002");
		com.welvaza.communitysocial.SignIn.waitShown(again, "Li Wei回复Wang Fang：Thank you");
		com.welvaza.communitysocial.SignIn.comment(again, v -> v.getTag(CommunitySocialR.IdRes.child_comment_list) != null, "You are welcome");
		com.welvaza.communitysocial.SignIn.waitShown(again, "Wang Fang回复Li Wei：You are welcome");
		// A newly built detail shows the nested reply too, so it was stored, not only drawn.
		com.welvaza.communitysocial.SignIn.waitShown(builtDetail("9002"), "Wang Fang回复Li Wei：You are welcome");
		PictorialCommentQuizActivity comments = openComments();
		// The comment screen stores each reply's answered nick in byReviewNick, in the order the
		// replies were written.
		assertEquals("Li Wei", ((CommentItem) commentAdapter(comments).getChild(1, 0)).byReviewNick);
		assertEquals("Wang Fang", ((CommentItem) commentAdapter(comments).getChild(1, 1)).byReviewNick);
	}

	@Test
	@Config(qualifiers = "w480dp-h2000dp")
	public void anEmptyCommentIsRefusedAndAReplyNamesWhomItAnswers() throws Exception {
		SignIn.asResident();
		PictorialCommentQuizActivity comments = openComments();
		// Text of blanks only counts as empty: the toast is comment_empty and nothing is sent.
		send(comments, "   ");
		assertEquals(comments.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());

		// the newest group's comment (the first group's title, its comment, the second's title)
		commentList(comments).performItemClick(null, 3, 0);
		android.widget.EditText input = (android.widget.EditText) comments.findViewById(R.id.content_et);
		// Tapping a comment turns the input into a reply; its hint is comment_reply_hint filled
		// with the answered nick.
		assertEquals(comments.getString(R.string.comment_reply_hint, "Wang Fang"), input.getHint().toString());
		send(comments, "Thanks");
		// Group 1 grows from one to two, so only the reply was sent, not the blank text.
		until(() -> commentAdapter(comments).getChildrenCount(1) == 2);
		assertEquals("Wang Fang", ((CommentItem) commentAdapter(comments).getChild(1, 0)).byReviewNick);
		// stored as a reply; the empty one was not sent
		PictorialCommentQuizActivity again = openComments();
		// A reopened screen reads the same two children from the backend.
		assertEquals(2, commentAdapter(again).getChildrenCount(1));
		assertEquals("Wang Fang", ((CommentItem) commentAdapter(again).getChild(1, 0)).byReviewNick);
		com.welvaza.communitysocial.SignIn.waitShown(builtDetail("9002"), "Li Wei回复Wang Fang：Thanks");
	}

	@Test
	public void aCommentIsPraisedOnceOnly() throws Exception {
		SignIn.asResident();
		PictorialCommentQuizActivity comments = openComments();
		// This takes the first praise view in the list, which is tagged with its CommentItem;
		// group 0's first child is later read from the server to check the count.
		android.view.View praise = commentList(comments).findViewById(R.id.praise);
		CommentItem comment = (CommentItem) praise.getTag();
		praise.performClick();
		// The click updates the tagged item in place, setting praised and raising praiseCount from
		// 1 to 2.
		until(() -> comment.praised);
		assertEquals(2, comment.praiseCount);
		praise.performClick();
		// A second praise is refused with the praise_fail toast and the count stays at 2.
		until(() -> comments.getString(R.string.praise_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, comment.praiseCount);
		PictorialCommentQuizActivity again = openComments();
		// A fresh screen reads 2 from the backend, so the praise was counted once.
		assertEquals(2, ((CommentItem) commentAdapter(again).getChild(0, 0)).praiseCount);
	}
}
