/*
 * Opens a question's screen from a tapped row; openQuiz is shared with the listeners for the
 * user's own questions and for a pictorial's questions.
 */
package cn.raltero.uhome.module.bbs.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.raltero.uhome.module.bbs.model.QuizItem;

/** A tap on a question opens it with its answers (the built question screen). */
class HelpItemClickListener implements AdapterView.OnItemClickListener {
	private final NeighorHelpChildFragment fragment;

	HelpItemClickListener(NeighorHelpChildFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openQuiz(fragment.context, parent.getAdapter().getItem(position));
	}

	static void openQuiz(Context context, Object item) {
		// Rows that are not QuizItems are ignored, so a tap on them opens nothing.
		if (item instanceof QuizItem) {
			Intent intent = new Intent();
			// The activity is named by its class name string, and the question id is passed as a
			// string under extra_data1.
			intent.setClassName(context, "com.welvaza.communitysocial.module.bbs.activity.QuizAnswDetailActivity");
			intent.putExtra("extra_data1", String.valueOf(((QuizItem) item).id));
			context.startActivity(intent);
		}
	}
}
