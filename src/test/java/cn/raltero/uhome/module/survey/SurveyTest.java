/*
 * Walks through the survey screens on the backend rule. It opens the home page by its action and
 * finds one survey on each of its two tabs. It opens the running survey, ticks options question by
 * question and submits. It then reads the counts the server returns on the result screen. Intents
 * recorded by Robolectric's shadows are fed into the next screen's buildActivity, so each step
 * gets the extras the previous screen sent. The second test checks which kind of open question
 * blocks the submit.
 */
package cn.raltero.uhome.module.survey;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.survey.model.SurveyInfo;
import cn.raltero.uhome.module.survey.ui.SurveyDetailListActivity;
import cn.raltero.uhome.module.survey.ui.SurveyHomePageActivity;
import cn.raltero.uhome.module.survey.ui.SurveyResultListActivity;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Fragments are taken by their index in the fragment manager, so page 0 and page 1 follow the
	 * order in which the home page added them.
	 */
	private static ListView list(SurveyHomePageActivity home, int page) {
		Fragment fragment = home.getSupportFragmentManager().getFragments().get(page);
		return (ListView) fragment.getView().findViewById(R.id.normal_list);
	}

	/** Ticks the option of the question, as shown in the survey's list. */
	private static void tick(ListView questions, int question, int option) {
		// The adapter builds a fresh row for the question, and the options follow the row's first
		// child, so option n is child 1 + n; for example, option 2 of a question is child 3.
		ViewGroup row = (ViewGroup) questions.getAdapter().getView(question, null, questions);
		row.getChildAt(1 + option).performClick();
	}

	/**
	 * Returns the detail screen of the first tab's survey once its two questions have loaded;
	 * callers must sign in first.
	 */
	private static SurveyDetailListActivity openRunningSurvey() throws InterruptedException {
		SurveyHomePageActivity home = Robolectric.buildActivity(SurveyHomePageActivity.class,
				new Intent("cn.raltero.uhome.action.SURVEY")).setup().get();
		// Fragments are added and their lists are filled asynchronously, so all three conditions
		// must hold in the same check.
		waitFor(() -> home.getSupportFragmentManager().getFragments().size() == 2
				&& list(home, 0).getCount() == 1 && list(home, 1).getCount() == 1);
		// The second tab holds a different survey from the one opened below, which confirms the
		// two tabs are not showing the same list.
		assertEquals("Parking hours", ((SurveyInfo) list(home, 1).getItemAtPosition(0)).title);
		list(home, 0).performItemClick(null, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("Green belt renewal", ((SurveyInfo) open.getSerializableExtra("surveyInfo")).title);
		// The recorded intent is reused as is, so the detail screen gets the same surveyInfo extra
		// the home page put in it.
		SurveyDetailListActivity survey = Robolectric.buildActivity(SurveyDetailListActivity.class, open).setup().get();
		ListView questions = (ListView) survey.findViewById(R.id.neigh_survey_list);
		waitFor(() -> questions.getCount() == 2);
		return survey;
	}

	@Test
	public void aRunningSurveyIsAnsweredAndItsResultsAreCountedByTheServer() throws Exception {
		SignIn.asResident();
		SurveyDetailListActivity survey = openRunningSurvey();
		ListView questions = (ListView) survey.findViewById(R.id.neigh_survey_list);
		// Option 0 of the single-choice question and option 1 of the several-choice question; the
		// result counts below are read against these two ticks.
		tick(questions, 0, 0);
		tick(questions, 1, 1);
		survey.findViewById(R.id.survey_submit).performClick();
		waitFor(() -> survey.isFinishing());

		Intent results = shadowOf(survey).getNextStartedActivity();
		SurveyResultListActivity counted = Robolectric.buildActivity(SurveyResultListActivity.class, results).setup().get();
		ListView rows = (ListView) counted.findViewById(R.id.neigh_result_list);
		// Two rows, one per question, each laid out as the question followed by one text per
		// option.
		waitFor(() -> rows.getCount() == 2);
		ViewGroup first = (ViewGroup) rows.getAdapter().getView(0, null, rows);
		ViewGroup second = (ViewGroup) rows.getAdapter().getView(1, null, rows);
		// Each text is the option, two spaces, then its count including this submission: Yes shows
		// 2 and Trees shows 1 after being ticked here, while Flowers shows 2 without a tick.
		assertEquals("Yes  2", ((TextView) first.getChildAt(1)).getText().toString());
		assertEquals("Trees  1", ((TextView) second.getChildAt(1)).getText().toString());
		assertEquals("Flowers  2", ((TextView) second.getChildAt(2)).getText().toString());
	}

	@Test
	public void aQuestionOfOneChoiceLeftOpenStopsTheSubmitButOneOfSeveralMayStayOpen() throws Exception {
		SignIn.asResident();
		SurveyDetailListActivity survey = openRunningSurvey();
		ListView questions = (ListView) survey.findViewById(R.id.neigh_survey_list);
		// Only option 2 of the several-choice question is ticked, and the single-choice question
		// stays open, so the submit is refused with the toast text asserted here and the screen
		// stays.
		tick(questions, 1, 2);
		survey.findViewById(R.id.survey_submit).performClick();
		assertEquals("请将所有题目填写完毕", ShadowToast.getTextOfLatestToast());
		assertFalse(survey.isFinishing());

		// A second tick on option 2 leaves the several-choice question with nothing ticked; once
		// the single-choice question is answered, the submit goes through anyway.
		tick(questions, 1, 2);
		tick(questions, 0, 1);
		survey.findViewById(R.id.survey_submit).performClick();
		waitFor(() -> survey.isFinishing());
	}
}
