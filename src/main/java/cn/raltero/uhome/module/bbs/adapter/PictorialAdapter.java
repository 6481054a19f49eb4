/*
 * Binds each pictorial row: the title, a count line built from the browse and comment counts, and
 * the cover loaded by the image loader.
 */
package cn.raltero.uhome.module.bbs.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.bbs.model.PictorialItem;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The pictorials: cover, title, and how often each was read and commented on. */
public class PictorialAdapter extends BaseListAdapter<PictorialItem> {
	private final Context context;
	private final ImageLoader imageLoader;

	public PictorialAdapter(Context context, List items, ImageLoader imageLoader) {
		super(context, items, R.layout.bbs_pictorial_item);
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public void convert(ViewHolder holder, PictorialItem pictorial) {
		holder.setText(R.id.title, pictorial.title);
		// Both counts go into the single pictorial_counts string, browse count first; 120 reads
		// and 8 comments fill its two placeholders in that order.
		holder.setText(R.id.count, context.getString(R.string.pictorial_counts, pictorial.browseCount, pictorial.commentCount));
		imageLoader.displayImage((ImageView) holder.getView(R.id.image), pictorial.image);
	}
}
