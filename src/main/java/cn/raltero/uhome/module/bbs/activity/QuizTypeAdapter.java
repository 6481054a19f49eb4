/*
 * Binds each question kind to a list row, showing its name and loading its icon through the image
 * loader it is given.
 */
package cn.raltero.uhome.module.bbs.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.bbs.model.QuizType;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The kinds of question, each with its icon and name. */
class QuizTypeAdapter extends BaseListAdapter<QuizType> {
	private final ImageLoader imageLoader;

	QuizTypeAdapter(Context context, View.OnClickListener listener, List<QuizType> types, ImageLoader imageLoader) {
		// Every row uses the bbs_quiz_type_item layout, which must contain the title and icon
		// views.
		super(context, types, R.layout.bbs_quiz_type_item);
		this.imageLoader = imageLoader;
	}

	@Override
	public void convert(ViewHolder holder, QuizType type) {
		holder.setText(R.id.title, type.typeName);
		// The icon path from the server is handed to the loader as it is.
		imageLoader.displayImage((ImageView) holder.getView(R.id.icon), type.icon);
	}
}
