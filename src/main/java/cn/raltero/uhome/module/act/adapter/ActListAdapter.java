/*
 * Fills each row of the activity list from an ActInfo through the base adapter's view holder. A
 * null list is turned into an empty one both when the adapter is built and when its data is
 * replaced, so the base adapter never receives null.
 */
package cn.raltero.uhome.module.act.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.act.model.ActInfo;
import cn.raltero.uhome.util.DateUtil;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The activities: picture, name, when they start and how many joined. */
public class ActListAdapter extends BaseListAdapter<ActInfo> {
	private final Context context;
	private final ImageLoader imageLoader;

	public ActListAdapter(Context context, List items, ImageLoader imageLoader) {
		super(context, items == null ? new ArrayList<ActInfo>() : items, R.layout.act_list_item);
		this.context = context;
		this.imageLoader = imageLoader;
	}

	public void setList(List items) {
		// Passing null clears the rows instead of handing null to updateData.
		updateData(items == null ? new ArrayList<ActInfo>() : items);
	}

	@Override
	public void convert(ViewHolder holder, ActInfo act) {
		holder.setText(R.id.name, act.name);
		holder.setText(R.id.time, DateUtil.format(act.startTime));
		// act_joined is a format string, and joinCount fills its argument.
		holder.setText(R.id.count, context.getString(R.string.act_joined, act.joinCount));
		imageLoader.displayImage((ImageView) holder.getView(R.id.image), act.imageUrl);
	}
}
