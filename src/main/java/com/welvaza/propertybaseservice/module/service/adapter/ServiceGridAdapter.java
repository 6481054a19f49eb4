/*
 * Supplies the service grid: each cell shows a ServiceGridItem's alias name, its icon loaded from
 * the picture server, and a new badge. The constructor sizes cells once, to a third of the screen
 * width and a fixed dimension height. getView applies that shared layout params object to each
 * freshly inflated cell.
 */
package com.welvaza.propertybaseservice.module.service.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import cn.raltero.framework.util.ScreenUtils;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.model.ServiceGridItem;

import java.util.List;

/**
 * 服务gridview的适配器
 */
public class ServiceGridAdapter extends BaseAdapter {

    /** 上下文 */
	private Context context;
    /** 布局加载器 */
	private LayoutInflater inflater = null;
    /** item布局参数 */
	private AbsListView.LayoutParams itemLayoutParams;
    /** 服务类型列表 */
	private List<ServiceGridItem> items;
    
	/**
	 * 构造函数
	 * @param context
	 *      上下文
	 * @param items
	 *      数据列表
	 */
	public ServiceGridAdapter(Context context, List<ServiceGridItem> items) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ScreenUtils.init must run before screenWidth is read. The width is divided as integers,
		// so a 1080-pixel screen gives 360-pixel cells and a 1000-pixel screen gives 333-pixel
		// cells.
		ScreenUtils.init(context);
		itemLayoutParams = new AbsListView.LayoutParams(ScreenUtils.screenWidth / 3,
				context.getResources().getDimensionPixelSize(
						AppResources.dimen.x226));
		this.items = items;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	/**
	 * 获取指定索引的item
	 * @param idx
	 *      索引
	 * @return item
	 */
	public ServiceGridItem getItemAt(int idx) {
		
		// Returns null only for a null list; the index goes straight to List.get.
		return items == null ? null : items.get(idx);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used, so every call inflates a new cell and none of the visibilities
		// below carry over from another item.
		View v = inflater.inflate(AppResources.layout.gridview_item, parent,	false);

		// The inflated root gets the shared params, so all cells share the width and height chosen
		// in the constructor.
		v.setLayoutParams(itemLayoutParams);

		TextView title = (TextView) v.findViewById(AppResources.id.itemText);
		ImageView image = (ImageView) v.findViewById(AppResources.id.itemImg);
		ImageView newView = (ImageView) v.findViewById(AppResources.id.iv_new);

		ServiceGridItem item = items.get(position);

		title.setText(item.aliasName);

		// The image is hidden when aliasIcon is empty; otherwise it loads
		// the picture server's address (a setting) followed by aliasIcon, with service_icon_default passed as the default image.
		if (TextUtils.isEmpty(item.aliasIcon)) {
			
			image.setVisibility(View.GONE);
		} else {

			ImageLoader.displayImage(context, image, ApiConfig.picUrl + item.aliasIcon, AppResources.drawable.service_icon_default);
		}

		if (item.isNew) {
			newView.setVisibility(View.VISIBLE);
		} else {
			newView.setVisibility(View.GONE);
		}

		return v;
	}

}
