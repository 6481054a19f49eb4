/*
 * Drives the suggestion screens under Robolectric against the backend rule. A signed-in resident
 * picks a type, writes text and sends it. The history list is then built afresh and read. The
 * first test follows a sent suggestion through the list to the detail intent. The second checks
 * that an empty text is stopped by a toast and that nothing reaches the history. Each test signs
 * in with SignIn.asResident before any screen is built.
 */
package cn.raltero.uhome.module.suggest.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Looks the list up again on every call, so it always reads the live adapter of the given
	 * history screen.
	 */
	private static ListView listOf(SuggestHistoryListActivity history) {
		return (ListView) history.findViewById(R.id.list);
	}

	@Test
	public void aSentSuggestionIsListedAndOpensItsDetail() throws Exception {
		SignIn.asResident();
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		suggest.findViewById(R.id.suggest_type3).performClick();
		((TextView) suggest.findViewById(R.id.suggest_et)).setText("More benches by the pond");
		suggest.findViewById(R.id.RButton).performClick();
		// Sending is asynchronous, and the screen only finishes once the answer has come back, so
		// the history is built after that.
		waitFor(suggest::isFinishing);

		SuggestHistoryListActivity history = Robolectric.buildActivity(SuggestHistoryListActivity.class).setup().get();
		// Exactly one row is expected, the suggestion just sent; the detail intent below then
		// carries id 1 for it.
		waitFor(() -> listOf(history).getAdapter().getCount() == 1);
		// A null view at position 0 is enough to reach the list's item-click listener; the detail
		// screen it starts is recorded by the shadow, not launched.
		listOf(history).performItemClick(null, 0, 0);
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(SuggestHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("id", 0));
	}

	@Test
	public void anEmptyTextIsRefusedWithTheTypesHint() throws Exception {
		SignIn.asResident();
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		suggest.findViewById(R.id.suggest_type2).performClick();
		suggest.findViewById(R.id.RButton).performClick();
		// With type 2 chosen and no text, the refusal toast is the type's hint string, and the
		// screen stays open.
		assertEquals(suggest.getString(R.string.suggest_hint1), ShadowToast.getTextOfLatestToast());
		assertFalse(suggest.isFinishing());

		SuggestHistoryListActivity history = Robolectric.buildActivity(SuggestHistoryListActivity.class).setup().get();
		// Waiting for the list_empty view means the backend's answer has arrived, so the zero
		// count below is not just a list that hasn't loaded yet.
		waitFor(() -> history.findViewById(R.id.list_empty).getVisibility() == android.view.View.VISIBLE);
		assertEquals(0, listOf(history).getAdapter().getCount());
	}
}
