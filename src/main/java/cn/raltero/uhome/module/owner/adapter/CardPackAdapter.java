/*
 * Fills each row of the card pack's list from one CouponCard, with the logo loaded through the
 * ImageLoader it is given.
 */
package cn.raltero.uhome.module.owner.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.common.model.CouponCard;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitybuss.module.homeservice.util.PriceUtils;

import java.util.List;

/**
 * The user's cards: each one's business logo, name and amount; the row holds its card under the
 * logo's id, where the card pack reads the tapped one.
 */
public class CardPackAdapter extends BaseListAdapter<CouponCard> {
	private final ImageLoader loader;

	/**
	 * The list is raw and is handed to BaseListAdapter as it is, so it must hold CouponCards.
	 */
	public CardPackAdapter(Context context, List cards, ImageLoader loader) {
		super(context, cards, R.layout.owner_card_pack_item);
		this.loader = loader;
	}

	@Override
	public void convert(ViewHolder holder, CouponCard card) {
		// The row view carries its card under the logo's id as a tag, so a click on the row can
		// get the card back without a position.
		holder.getConvertView().setTag(R.id.business_logo, card);
		holder.setText(R.id.card_name, card.name);
		// The amount goes through PriceUtils.formatPrice before the unit is appended.
		holder.setText(R.id.card_amount, PriceUtils.formatPrice(card.amount) + "元");
		// A missing logo passes null to the loader rather than picUrl joined with the text "null".
		loader.displayImage((ImageView) holder.getView(R.id.business_logo), card.logo == null ? null : ApiConfig.picUrl + card.logo);
	}
}
