/*
 * Keeps every comment group fixed: returning true consumes the group tap, so the list never
 * expands or collapses the group by itself.
 */
package cn.raltero.uhome.module.bbs.fragment;

import android.view.View;
import android.widget.ExpandableListView;

/** The comments' groups stay open: a tap on a group's title does nothing. */
class CommentGroupClickListener implements ExpandableListView.OnGroupClickListener {
	CommentGroupClickListener(PictorialCommentFragment fragment) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
