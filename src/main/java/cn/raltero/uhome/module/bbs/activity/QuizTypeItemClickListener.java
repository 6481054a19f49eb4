/*
 * On a tap, starts the question form by class name with a QuizInfo naming the chosen kind, then
 * finishes the choice screen.
 */
package cn.raltero.uhome.module.bbs.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.raltero.uhome.module.bbs.model.QuizType;

import com.welvaza.communitysocial.module.bbs.model.QuizInfo;

/** Choosing a kind of question opens the question form for it (the built one) and closes the choice. */
class QuizTypeItemClickListener implements AdapterView.OnItemClickListener {
	private final QuizTypeActivity activity;

	QuizTypeItemClickListener(QuizTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be QuizType objects, or this cast fails.
		QuizType type = (QuizType) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		// Because the target is named by a string, a wrong name only fails when the tap happens.
		intent.setClassName(activity, "com.welvaza.communitysocial.module.bbs.activity.AddQuizActivity");
		// the built form asks the question of the kind it is handed
		QuizInfo quizInfo = new QuizInfo();
		quizInfo.quizTypeId = String.valueOf(type.typeId);
		intent.putExtra("send_quiz_info", quizInfo);
		activity.startActivity(intent);
		// Finishing after starting keeps the choice screen out of the back stack, so going back
		// skips it.
		activity.finish();
	}
}
