/*
 * Opens the tapped question from the user's own question lists through the shared
 * HelpItemClickListener.openQuiz, so a child that is not a QuizItem opens nothing.
 */
package cn.raltero.uhome.module.bbs.fragment;

import android.view.View;
import android.widget.ExpandableListView;

/** A tap on one of the user's questions opens it. */
class MyNeighorChildClickListener implements ExpandableListView.OnChildClickListener {
	private final MyNeighorFragment fragment;

	MyNeighorChildClickListener(MyNeighorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		HelpItemClickListener.openQuiz(fragment.context, parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
		// Returning true marks the tap as handled.
		return true;
	}
}
