/*
 * Shows the other services with the same row layout, icon loading and red-dot rule as the property
 * services.
 */
package cn.raltero.uhome.module.home.adapter;

import android.content.Context;

import cn.weldabex.lib.image.ImageLoader;

import java.util.List;

/** The other services on the services page, shown as the property's are. */
public class OtherServiceAdapter extends PropertyServiceAdapter {

	public OtherServiceAdapter(Context context, List services, ImageLoader imageLoader) {
		super(context, services, imageLoader);
	}
}
