/*
 * One listener serves both the send button and each comment's praise button, telling them apart by
 * view id and by a CommentItem tag.
 */
package cn.raltero.uhome.module.bbs.fragment;

import android.view.View;

import cn.weldabex.lib.util.StringUtil;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.bbs.model.CommentItem;

/**
 * The send button sends what is written, as a reply where one is chosen; nothing written is
 * refused. A comment's praise button praises that comment.
 */
class CommentSendClickListener implements View.OnClickListener {
	private final PictorialCommentFragment fragment;

	CommentSendClickListener(PictorialCommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_content) {
			// Because the text is trimmed first, text made only of spaces is refused too.
			String content = fragment.contentEdit.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				fragment.showToast(R.string.comment_empty);
				return;
			}
			fragment.sendComment(fragment.objectId, content, fragment.replyId, fragment.replyNick, fragment.replyUserId);
		} else if (v.getTag() instanceof CommentItem) {
			// The tapped view is kept on the fragment before the praise request is made.
			fragment.commentView = v;
			fragment.praiseComment((CommentItem) v.getTag());
		}
	}
}
