/*
 * Turns a tap on one of an AutoModuleLinearlayout's advert views into navigation: the view's tag
 * under R.id.advert_item is an index into the layout's items, and AdvertRouter gets that advert's
 * type, title, url and link.
 */
package cn.raltero.uhome.common.view;

import android.view.View;

import cn.raltero.uhome.module.advert.model.AdvertItem;
import cn.raltero.uhome.util.AdvertRouter;

/** A tapped advert of the layout opens what it leads to. */
class AutoModuleItemClickListener implements View.OnClickListener {
	private final AutoModuleLinearlayout layout;

	AutoModuleItemClickListener(AutoModuleLinearlayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// The tapped view must carry an Integer tag within the range of items, or the unboxing or
		// the get fails.
		AdvertItem item = (AdvertItem) layout.items.get((Integer) v.getTag(cn.raltero.uhome.R.id.advert_item));
		AdvertRouter.route(layout.getContext(), item.getType(), item.getTitle(), item.getUrl(), item.getLink());
	}
}
