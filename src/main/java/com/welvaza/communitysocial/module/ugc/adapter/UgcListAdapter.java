/*
 * Fills one row of the neighbours' list from a NeighborhoodEntry, whose model is the UgcItem post.
 * Each tappable view gets the shared click listener and a tag: the author for the user area, the
 * post for the topic tag, the entry for the praise and comment buttons, and the row position for
 * the "more comments" link. Comment lines are rebuilt on every bind. They are capped at
 * FIRST_COMMENTS unless the entry's type is 2.
 */
package com.welvaza.communitysocial.module.ugc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.common.view.CustomImageLayout;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.ugc.model.CommentEntry;
import com.welvaza.communitysocial.module.ugc.model.NeighborhoodEntry;
import com.welvaza.communitysocial.module.ugc.model.UgcItem;

import java.util.List;

/**
 * Binds one neighbour's post to a row of the neighbours' list: its author, words, pictures and
 * topic, its praise and comment counts and its comments (the first three, or all of them once the
 * entry's type says so). The views a tap lands on carry what the screen's click listener reads:
 * the author, the entry, the post, or the row's position.
 */
public class UgcListAdapter extends BaseListAdapter<NeighborhoodEntry> {
	/** The comments a row shows until the user asks for all of them. */
	private static final int FIRST_COMMENTS = 3;

	private View.OnClickListener clickListener;

	public UgcListAdapter(Context context, List<NeighborhoodEntry> list, int layoutId, View.OnClickListener listener) {
		super(context, list, layoutId);
		clickListener = listener;
	}

	@Override
	public void convert(ViewHolder holder, NeighborhoodEntry entry, int position) {
		// The post's own fields; entry.user and entry.comments describe the author and the
		// replies.
		UgcItem item = entry.model;
		View userLay = holder.getView(CommunitySocialR.IdRes.user_lay);
		// Tagged even when user is null, so the listener must handle a null tag.
		userLay.setTag(entry.user);
		userLay.setOnClickListener(clickListener);
		((TextView) holder.getView(CommunitySocialR.IdRes.user_name)).setText(entry.user == null ? "" : entry.user.nickName);

		((TextView) holder.getView(CommunitySocialR.IdRes.ugc_content)).setText(TextUtils.isEmpty(item.content) ? item.title : item.content);
		((CustomImageLayout) holder.getView(CommunitySocialR.IdRes.ugc_pic)).setImages(context,
				item.pictures.toArray(new String[0]), 3, clickListener, 0);

		TextView topicTag = (TextView) holder.getView(CommunitySocialR.IdRes.topic_tag);
		// Hidden when there is no subject; the text is still set, so a recycled row never keeps
		// another post's topic.
		topicTag.setVisibility(TextUtils.isEmpty(item.subject) ? View.GONE : View.VISIBLE);
		topicTag.setText("#" + item.subject + "#");
		topicTag.setTag(item);
		topicTag.setOnClickListener(clickListener);

		TextView praise = (TextView) holder.getView(CommunitySocialR.IdRes.attion_btn);
		praise.setText(String.valueOf(item.praiseCount));
		// Only the exact text "1" marks the post as praised; any other value, null included,
		// leaves the button unselected.
		praise.setSelected("1".equals(item.isPraise));
		praise.setTag(entry);
		praise.setOnClickListener(clickListener);
		TextView comment = (TextView) holder.getView(CommunitySocialR.IdRes.comment_btn);
		comment.setText(item.commentCount);
		comment.setTag(entry);
		comment.setOnClickListener(clickListener);

		int total = entry.comments == null ? 0 : entry.comments.size();
		// With 5 comments, a type other than 2 shows 3 and type 2 shows all 5; with no comment
		// list, total is 0 and nothing is drawn.
		int shown = entry.type == 2 ? total : Math.min(total, FIRST_COMMENTS);
		LinearLayout comments = (LinearLayout) holder.getView(CommunitySocialR.IdRes.ugc_comments);
		// Rows are reused, so the previous post's comment lines must be cleared before new ones
		// are added.
		comments.removeAllViews();
		for (int i = 0; i < shown; i++) {
			CommentEntry c = entry.comments.get(i);
			TextView line = new TextView(context);
			// Every comment line shares this id, so the listener can tell a comment tap from other
			// views. The two keyed tags then give it the comment and the row position.
			line.setId(CommunitySocialR.IdRes.child_comment_list);
			line.setText(context.getString(CommunitySocialR.StringRes.ugc_comment_line,
					c.user == null ? "" : c.user.nickName, c.comment == null ? "" : c.comment.content));
			line.setTag(CommunitySocialR.IdRes.child_comment_list, c);
			line.setTag(CommunitySocialR.IdRes.child_comment_list_item, position);
			line.setOnClickListener(clickListener);
			comments.addView(line);
		}
		comments.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);

		// The rest are there to fetch when the row holds more than it shows or the server kept some back.
		View more = holder.getView(CommunitySocialR.IdRes.open_more_comment_tv);
		// Example: with 2 comments, 2 shown and entry.more = 1, the link appears. A type-2 entry
		// never shows it, because everything is already listed.
		more.setVisibility(entry.type != 2 && (total > shown || entry.more > 0) ? View.VISIBLE : View.GONE);
		// The position tag lets the listener find which entry's remaining comments to load.
		more.setTag(position);
		more.setOnClickListener(clickListener);
	}
}
