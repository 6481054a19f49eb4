/*
 * Turns a tap on a comment row into a reply target. The tapped comment's id, author name and user
 * id are written to the fragment's reply fields, and CommentSendClickListener reads them when the
 * comment is sent.
 */
package cn.raltero.uhome.module.bbs.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.bbs.model.CommentItem;

/** A tap on a comment makes the next comment a reply to it; the input says to whom. */
class CommentChildClickListener implements ExpandableListView.OnChildClickListener {
	private final PictorialCommentFragment fragment;

	CommentChildClickListener(PictorialCommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The adapter's children must be CommentItems, or this cast fails.
		CommentItem comment = (CommentItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
		fragment.replyId = String.valueOf(comment.id);
		fragment.replyNick = comment.creator;
		fragment.replyUserId = String.valueOf(comment.userId);
		fragment.contentEdit.setHint(fragment.getString(R.string.comment_reply_hint, comment.creator));
		// Returning true marks the tap as handled.
		return true;
	}
}
