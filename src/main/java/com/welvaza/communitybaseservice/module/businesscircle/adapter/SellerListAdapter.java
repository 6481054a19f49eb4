/*
 * Supplies list rows for SellerInfo items, and the constructor picks one of two modes. The plain
 * mode shows the name and store address; the keyword mode sets text and colour by each item's
 * itemType. Rows reuse the business_seller_item layout and are recycled through a view holder
 * stored as the view's tag. Each image is loaded from a fixed host prefix plus the seller's image
 * path.
 */
package com.welvaza.communitybaseservice.module.businesscircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.communitybaseservice.R;
import com.welvaza.communitybaseservice.module.businesscircle.model.SellerInfo;

import java.util.List;

public class SellerListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SellerInfo> sellers;
	Context context;
	private String keyword;
	/**
	 * Set to gray2 by the plain constructor and color_theme by the keyword constructor, but only
	 * the keyword branch of getView applies it.
	 */
	private int colorRes;//TextView的字体颜色

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public SellerListAdapter(Context context, List<SellerInfo> sellers) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.sellers = sellers;
		colorRes = R.color.gray2;
	}
	/**
	 * A non-empty keyword switches getView to its keyword display.
	 */
	public SellerListAdapter(Context context, List<SellerInfo> sellers,String keyword) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.sellers = sellers;
		this.keyword = keyword;
		colorRes = R.color.color_theme;
	}
	/**
	 * 设置数据列表
	 * @param items
	 */
	public void setItems(List<SellerInfo> items) {
		sellers = items;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return sellers != null ? sellers.size() : 0;
	}

	/**
	 * 根据索引号获取一个商站信息
	 *
	 * @param position 索引号
	 * @return 返回该索引号对应的商站
	 */
	public SellerInfo getItemAt(int position){
		// Returns the element itself, null included; an out-of-range position throws.
		if(sellers.get(position) != null)
			return sellers.get(position);
		return null;
	}
	@Override
	public long getItemId(int position) {
		// The row id is the seller's own id, not its position.
		return sellers.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SellerViewHolder holder;

		if (convertView != null) {
			holder = (SellerViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.business_seller_item, parent,false);
			holder = new SellerViewHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.business_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.business_address);
			holder.imageView = (ImageView) convertView.findViewById(R.id.business_img);

			convertView.setTag(holder);
		}
		if (sellers != null && sellers.size() > position) {
			SellerInfo seller = sellers.get(position);
			// Without a keyword, the address line shows the store address, or nothing when
			// storeInfo is null. colorRes is not applied in this mode.
			if (TextUtils.isEmpty(keyword)) {
				holder.nameView.setText(seller.name);
				if(seller.storeInfo !=null){
					holder.addressView.setText(seller.storeInfo.address);
				}else{
					holder.addressView.setText("");
				}
			}else{
				// itemType 0 shows the name with the price in yuan, so a price of 12 gives 12元.
				// Any other type shows the keyword as the title and the seller's name below it,
				// where String.valueOf turns a null name into the text null.
				if (seller.itemType == 0) {
					holder.nameView.setText(seller.name);
					holder.addressView.setText(seller.price+"元");
					holder.addressView.setTextColor(context.getResources().getColor(colorRes));
				}else{
					holder.nameView.setText(keyword);
					holder.addressView.setText(String.valueOf(seller.name));
					holder.addressView.setTextColor(context.getResources().getColor(colorRes));
				}

			}
			// The URL is the fixed prefix followed by the seller's image path, with
			// pic_default_170x120 passed as the placeholder.
			ImageLoader.loadImage(context, holder.imageView, "https://pic.example/small" + seller.imageUrl, R.drawable.pic_default_170x120);

		}
		return convertView;
	}

	static final class SellerViewHolder{
		TextView nameView;
		TextView addressView;
		ImageView imageView;
	}
}
