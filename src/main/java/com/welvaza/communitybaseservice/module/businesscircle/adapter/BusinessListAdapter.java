/*
 * Supplies list rows for BusinessInfo items. Each row shows the name, the address, and an image
 * loaded from a fixed host prefix plus the item's image path. Rows are recycled through a view
 * holder stored as the view's tag. The list given to the constructor or setBusinesses is used as
 * is, and setBusinesses does not call notifyDataSetChanged.
 */
package com.welvaza.communitybaseservice.module.businesscircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.communitybaseservice.R;
import com.welvaza.communitybaseservice.module.businesscircle.model.BusinessInfo;

import java.util.List;

/**
 *<p>Title:商圈列表适配器 </p>
 */
public class BusinessListAdapter extends BaseAdapter {
    private List<BusinessInfo> businesses;
    private LayoutInflater inflater;
    private Context context;
    
	public BusinessListAdapter(Context context, List<BusinessInfo> businesses) {
		inflater = LayoutInflater.from(context);
		this.businesses = businesses;
		this.context = context;
	}
	/** {@inheritDoc} */
    @Override
    public Object getItem(int position) {
        return getBusinessAt(position);
    }
	/**
	 * 设置数据列表
	 * @param items
	 */
	public void setBusinesses(List<BusinessInfo> items){
		businesses = items;
	}
	/** {@inheritDoc} */
    @Override
    public int getCount() {
        // The list must be non-null whenever the adapter is queried, since its size is read
        // directly.
        return businesses.size();
    }

    /**
     * 根据索引号获取一个商圈信息
     *
     * @param position 索引号
     * @return 该索引号对应的商圈信息
     */
    public BusinessInfo getBusinessAt(int position) {
    	return businesses.get(position);
    }
    
	/** {@inheritDoc} */
    @Override
    public long getItemId(int position) {
        // The row id is the business's own id, not its position.
        return businesses.get(position).id;
    }
    
	/** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	BusinessViewHolder holder;
        // Check for a view to reuse
    	if (convertView != null) {
            // A recycled view already carries the holder attached in the inflate branch below.
            holder = (BusinessViewHolder) convertView.getTag();
        } else {
			convertView = inflater.inflate(R.layout.business_seller_item, parent,false);
			holder = new BusinessViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.business_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.business_address);
            holder.imageView = (ImageView) convertView.findViewById(R.id.business_img);
			convertView.setTag(holder);
        }

        // populate the view with data for the current business
        if (businesses != null && businesses.size() > position) {
        	BusinessInfo bus = businesses.get(position);

			holder.nameView.setText(bus.name);
			holder.addressView.setText(bus.address);
			String imageUrl = bus.imageUrl;
            // The URL is the fixed prefix followed by the stored path; for example, path /a.jpg
            // gives the prefix plus /a.jpg. pic_default_170x120 is passed as the placeholder.
            ImageLoader.loadImage(context, holder.imageView, "https://pic.example/small" + imageUrl, R.drawable.pic_default_170x120);
        }
        
        return convertView;
    }
    
	/**
	 * 商圈列表项显示组件类
	 *
	 */
    static final class BusinessViewHolder {
    	/**
    	 * Views are looked up once per inflated row and reused on every rebind.
    	 */
    	TextView nameView;
    	TextView addressView;
        ImageView imageView;
    }
}
