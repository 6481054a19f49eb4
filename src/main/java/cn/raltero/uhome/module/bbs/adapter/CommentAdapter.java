/*
 * Binds comment rows under GroupAdapter's group headers, one CommentItem per child row. Each row
 * shows the avatar, the name line, the text, the time and a praise counter whose clicks are
 * handled by the screen.
 */
package cn.raltero.uhome.module.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.util.StringUtil;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.bbs.model.CommentItem;

import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * The comments in their groups (hot, newest): the writer, whom he answers, the text, the time and
 * the praises; the praise button carries its comment and goes to the screen's click listener.
 */
public class CommentAdapter extends GroupAdapter {
	private final ImageLoader imageLoader;
	private final View.OnClickListener clickListener;

	public CommentAdapter(Context context, List groupNames, Map childData, ImageLoader imageLoader, View.OnClickListener clickListener) {
		super(context, groupNames, childData, R.layout.bbs_comment_item);
		this.imageLoader = imageLoader;
		this.clickListener = clickListener;
	}

	@Override
	void bindChild(ViewHolder holder, Object child) {
		CommentItem comment = (CommentItem) child;
		// With no replied-to nick, the line is just the writer; otherwise, writer A answering B is
		// formatted by comment_reply_to with A first and B second.
		holder.setText(R.id.name, StringUtil.isEmpty(comment.byReviewNick) ? comment.creator
				: context.getString(R.string.comment_reply_to, comment.creator, comment.byReviewNick));
		holder.setText(R.id.content, comment.content);
		holder.setText(R.id.time, comment.createTime);
		imageLoader.displayImage((ImageView) holder.getView(R.id.icon), comment.userIcon);
		TextView praise = (TextView) holder.getView(R.id.praise);
		praise.setText(String.valueOf(comment.praiseCount));
		// The selected state marks comments the user has already praised.
		praise.setSelected(comment.praised);
		// The tag is the comment itself, so the shared listener knows which comment was tapped;
		// rows are reused, so the tag and listener are set again on every bind.
		praise.setTag(comment);
		praise.setOnClickListener(clickListener);
	}
}
