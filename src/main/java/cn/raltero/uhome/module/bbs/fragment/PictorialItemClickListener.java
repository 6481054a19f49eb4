/*
 * Opens a tapped question from the pictorial's question list through
 * HelpItemClickListener.openQuiz, using the fragment's context.
 */
package cn.raltero.uhome.module.bbs.fragment;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a question about the pictorial opens it. */
class PictorialItemClickListener implements AdapterView.OnItemClickListener {
	private final PictorialQuizFragment fragment;

	PictorialItemClickListener(PictorialQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HelpItemClickListener.openQuiz(fragment.context, parent.getAdapter().getItem(position));
	}
}
