/*
 * Binds ContactInfo rows to exchange_user_item, showing a picture and a name, through the base
 * adapter's convert hook.
 */
package cn.raltero.uhome.module.exchange.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.im.model.ContactInfo;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The users who joined or want a thing: each one's picture and name. */
public class ExchangeUserAdapter extends BaseListAdapter<ContactInfo> {
	private final ImageLoader imageLoader;

	public ExchangeUserAdapter(Context context, List users, ImageLoader imageLoader) {
		// A null list is swapped for an empty one, so the base adapter always gets a list and a
		// swap with no users shows no rows.
		super(context, users == null ? new ArrayList<ContactInfo>() : users, R.layout.exchange_user_item);
		this.imageLoader = imageLoader;
	}

	@Override
	public void convert(ViewHolder holder, ContactInfo user) {
		holder.setText(R.id.name, user.getName());
		// The avatar address goes to the loader unchanged.
		imageLoader.displayImage((ImageView) holder.getView(R.id.icon), user.getAvatarUrl());
	}
}
