/*
 * Groups the user's own questions and draws each row exactly as the neighbours' list does, through
 * NeighorHelpAdapter.bind.
 */
package cn.raltero.uhome.module.bbs.adapter;

import android.content.Context;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.bbs.model.QuizItem;

import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;
import java.util.Map;

/** The user's own questions in their groups (answered, asked). */
public class MyQuizAdapter extends GroupAdapter {
	public MyQuizAdapter(Context context, List groupNames, Map childData) {
		super(context, groupNames, childData, R.layout.bbs_quiz_item);
	}

	@Override
	void bindChild(ViewHolder holder, Object child) {
		// Only the shared texts are bound here; with no image loader involved, the icon stays as
		// it was inflated or recycled.
		NeighorHelpAdapter.bind(context, holder, (QuizItem) child);
	}
}
