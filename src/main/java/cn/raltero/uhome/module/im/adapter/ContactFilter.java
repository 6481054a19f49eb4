/*
 * Binds each ContactInfo to an im_contact_item row, setting its name and description text only.
 */
package cn.raltero.uhome.module.im.adapter;

import android.content.Context;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.im.model.ContactInfo;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The contacts a search keeps: each one's name and description. */
public class ContactFilter extends BaseListAdapter<ContactInfo> {

	/**
	 * The rows come from the given list as it stands.
	 */
	public ContactFilter(Context context, List contacts) {
		super(context, contacts, R.layout.im_contact_item);
	}

	/** The rows show no pictures, so the loader is not needed. */
	public ContactFilter(Context context, ImageLoader imageLoader, List contacts) {
		this(context, contacts);
	}

	/**
	 * The avatar view in the shared row layout is not set here.
	 */
	@Override
	public void convert(ViewHolder holder, ContactInfo contact) {
		holder.setText(R.id.name, contact.getName());
		holder.setText(R.id.description, contact.getDescription());
	}
}
