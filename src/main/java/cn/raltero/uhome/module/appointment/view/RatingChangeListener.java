/*
 * Turns the stars on the rating bar into a grade id stored on the evaluation view.
 */
package cn.raltero.uhome.module.appointment.view;

import android.widget.RatingBar;

import cn.raltero.uhome.module.dict.DictItem;

import java.util.List;

/** The stars given: the score becomes the id of the grade they stand for (one star at least). */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	private final CustomEvaluationView view;

	RatingChangeListener(CustomEvaluationView view) {
		this.view = view;
	}

	@Override
	public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
		List<DictItem> grades = (List<DictItem>) view.model.values;
		if (grades != null) {
			// Stars are truncated and floored at one, so 0 or 0.5 stars pick the first grade and
			// 3.7 stars pick the third; the grade id must parse as an integer.
			view.score = Integer.valueOf(grades.get(Math.max(1, (int) rating) - 1).id);
		}
	}
}
