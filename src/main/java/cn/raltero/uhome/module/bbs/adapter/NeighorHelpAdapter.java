/*
 * Binds question rows: the static bind fills the texts so the grouped list of the user's own
 * questions can reuse it, and convert adds the asker's icon.
 */
package cn.raltero.uhome.module.bbs.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.bbs.model.QuizItem;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The neighbours' questions: the asker's picture and name, the question, its time and answers. */
public class NeighorHelpAdapter extends BaseListAdapter<QuizItem> {
	private final Context context;
	private final ImageLoader imageLoader;

	public NeighorHelpAdapter(Context context, List items, ImageLoader imageLoader) {
		super(context, items, R.layout.bbs_quiz_item);
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public void convert(ViewHolder holder, QuizItem quiz) {
		bind(context, holder, quiz);
		// The icon is set after the texts, through the loader passed in.
		imageLoader.displayImage((ImageView) holder.getView(R.id.icon), quiz.userIcon);
	}

	static void bind(Context context, ViewHolder holder, QuizItem quiz) {
		holder.setText(R.id.name, quiz.nickName);
		holder.setText(R.id.content, quiz.content);
		holder.setText(R.id.time, quiz.createTime);
		// Status 1 shows the solved string and any other status shows the replies string; both are
		// formatted with replyCount.
		holder.setText(R.id.count, context.getString(quiz.status == 1 ? R.string.quiz_solved : R.string.quiz_replies, quiz.replyCount));
	}
}
