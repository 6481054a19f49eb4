/*
 * Callbacks from CartSpecPopup; the spec passed on is a copy carrying the chosen count, and
 * onPopupDismiss follows a confirm too.
 */
package cn.raltero.uhome.common.view.popup;

import cn.raltero.uhome.module.groupbuy.model.GroupBuySpec;

/** What the spec popup tells its screen: it closed, or a spec and count were chosen to add to the cart or to buy now. */
public interface OnSpecSelectListener {
	void onPopupDismiss();

	void onAddToCart(GroupBuySpec spec);

	void onBuyNow(GroupBuySpec spec);
}
