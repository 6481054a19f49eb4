/*
 * Maps a tapped view to a pager page: the activity's finishedTab selects page 1, and any other
 * view selects page 0.
 */
package cn.raltero.uhome.module.survey.ui;

import android.view.View;

/** A tap on a tab's label shows its page. */
class SurveyTabClickListener implements View.OnClickListener {
	private final SurveyHomePageActivity activity;

	SurveyTabClickListener(SurveyHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.viewPager.setCurrentItem(view == activity.finishedTab ? 1 : 0);
	}
}
