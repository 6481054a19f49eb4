/*
 * Closes the survey home screen when clicked; it holds the activity only so it can call finish on
 * it.
 */
package cn.raltero.uhome.module.survey.ui;

import android.view.View;

/** The title's button: leaves the surveys. */
class SurveyStartClickListener implements View.OnClickListener {
	private final SurveyHomePageActivity activity;

	SurveyStartClickListener(SurveyHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
