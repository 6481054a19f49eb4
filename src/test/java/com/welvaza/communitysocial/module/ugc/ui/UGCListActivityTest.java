/*
 * Exercises the posts list. It covers publishing from the add menu, praising a post and seeing the
 * praise after a reload, a comment refused for length and one accepted, and a reply in the list
 * that the post's detail shows. The open helper signs in and waits for the ladder post. The rows
 * helper returns the inner ListView, whose header rows shift every adapter position by
 * getHeaderViewsCount. Results and reloads are checked on freshly built screens, so stored state
 * is what gets compared.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.AppResource;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;
import com.welvaza.communitysocial.module.bbs.activity.AddQuizActivity;
import com.welvaza.communitysocial.module.ugc.model.CommentEntry;
import com.welvaza.communitysocial.module.ugc.model.NeighborhoodEntry;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UGCListActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static UGCListActivity open() throws Exception {
		SignIn.asLiWei();
		UGCListActivity list = Robolectric.buildActivity(UGCListActivity.class).setup().get();
		SignIn.waitShown(list, "谁家有梯子借用一下？");
		return list;
	}

	private static ListView rows(UGCListActivity list) {
		return ((PullToRefreshListView) list.findViewById(CommunitySocialR.IdRes.ugc_content_list)).getRefreshableView();
	}

	@Test
	public void aPostStartedFromTheAddMenuIsStoredAndListedFirst() throws Exception {
		UGCListActivity list = open();
		list.findViewById(CommunitySocialR.IdRes.add_ugc).performClick();
		waitFor(() -> shadowOf(list.getApplication()).getLatestPopupWindow() != null);
		GridView kinds = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(CommunitySocialR.IdRes.type_list);
		kinds.performItemClick(null, 1, 1);
		// Item 1 of the add menu starts the quiz form for a result, so its intent is kept to route
		// the result back.
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AddQuizActivity.class.getName(), started.intent.getComponent().getClassName());

		AddQuizActivity add = Robolectric.buildActivity(AddQuizActivity.class, started.intent).setup().get();
		((EditText) add.findViewById(CommunitySocialR.IdRes.quiz_desc_et)).setText("周末一起去河边跑步吧");
		((CheckBox) add.findViewById(CommunitySocialR.IdRes.release_agree)).setChecked(true);
		add.findViewById(CommunitySocialR.IdRes.RButton).performClick();
		waitFor(add::isFinishing);
		// Robolectric does not pass a result between separately built activities, so the form's
		// code and data are handed to the list here.
		shadowOf(list).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

		SignIn.waitShown(list, "周末一起去河边跑步吧");
		ListView rows = rows(list);
		// The first data row sits right after the headers.
		assertEquals("周末一起去河边跑步吧", ((NeighborhoodEntry) rows.getAdapter().getItem(rows.getHeaderViewsCount())).model.content);
	}

	@Test
	public void aChatPostPraisedFromTheListIsPraisedAfterReloading() throws Exception {
		// Stores a chat post, which the test then takes as the first data row.
		backend.server.table("quizzes").put(new JSONObject().put("id", "6003").put("objId", "").put("type", "4")
				.put("title", "周末一起去河边跑步吧").put("content", "周末一起去河边跑步吧").put("images", "").put("quizTypeId", "14")
				.put("userId", "2").put("communityName", "来自深圳市 Maple Court").put("createTime", "1700000300000"));
		UGCListActivity list = open();
		ListView rows = rows(list);
		NeighborhoodEntry chat = (NeighborhoodEntry) rows.getAdapter().getItem(rows.getHeaderViewsCount());
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(CommunitySocialR.IdRes.attion_btn).performClick();
		// The entry object is held across the tap, so the wait watches its praise count change in
		// place.
		waitFor(() -> chat.model.praiseCount == 1);

		// A second open builds a new list from the server, so the count and the selected state
		// come from storage.
		ListView again = rows(open());
		TextView praise = again.getAdapter().getView(again.getHeaderViewsCount(), null, again).findViewById(CommunitySocialR.IdRes.attion_btn);
		assertEquals("1", praise.getText().toString());
		assertTrue(praise.isSelected());
	}

	@Test
	public void aCommentTooShortIsRefusedAndOneLongEnoughShowsUnderThePost() throws Exception {
		UGCListActivity list = open();
		ListView rows = rows(list);
		// The second data row, the ladder post.
		int ladder = rows.getHeaderViewsCount() + 1;
		View row = rows.getAdapter().getView(ladder, null, rows);
		row.findViewById(CommunitySocialR.IdRes.comment_btn).performClick();
		View box = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) box.findViewById(AppResource.Id.input_edit)).setText("好");
		box.findViewById(AppResource.Id.input_send).performClick();
		// A single character is refused on the tap itself, so the toast is read without a wait.
		assertEquals("至少输入2个字", ShadowToast.getTextOfLatestToast());

		SignIn.forgetLastTap();
		((EditText) box.findViewById(AppResource.Id.input_edit)).setText("我也有一把，在三楼");
		box.findViewById(AppResource.Id.input_send).performClick();
		SignIn.waitShown(list, "我也有一把，在三楼");
	}

	@Test
	@Config(qualifiers = "w480dp-h2000dp")
	public void aReplyToACommentInTheListIsShownInThePostsDetailAsAReplyToIt() throws Exception {
		UGCListActivity list = open();
		org.json.JSONArray comments = backend.server.table("comments");
		// The instanceof check skips views tagged with anything else or nothing; the reply then
		// goes to the child comment whose content is "Fixed now".
		SignIn.comment(list, v -> v.getTag(CommunitySocialR.IdRes.child_comment_list) instanceof CommentEntry
				&& "Fixed now".equals(((CommentEntry) v.getTag(CommunitySocialR.IdRes.child_comment_list)).comment.content), "Good to hear");
		// Waits until the comments table has six rows, so the reply is stored before the detail
		// screen loads it.
		waitFor(() -> comments.length() == 6);
		// The detail of post id 3 shows the reply naming whom it answers.
		SignIn.waitShown(Robolectric.buildActivity(UGCDetailActivity.class, new Intent("cn.raltero.uhome.action.UGC_DETAIL")
				.putExtra("ugc_type", "2").putExtra("obj_id", "3").putExtra("obj_type", "2")).setup().get(), "Li Wei回复Wang Fang：Good to hear");
	}
}
