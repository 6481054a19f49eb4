/*
 * Fills a business-history row from a BusOrderInfo: the type name, the leading part of the time
 * string, the status text colored by statusCode, and the content. The context is kept only to look
 * up colors.
 */
package com.welvaza.propertybaseservice.module.service.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.model.BusOrderInfo;

import java.util.List;

/**
 * 业务办理历史listview的adapter
 */
public class BusinessHistoryAdapter extends BaseListAdapter<BusOrderInfo> {
	
    /** 上下文 */
	private Context context;

	public BusinessHistoryAdapter(Context context, List<BusOrderInfo> content, int layout) {
		super(context, content, layout);
		this.context = context;
	}


	@Override
	public void convert(ViewHolder holder, BusOrderInfo item) {
		//显示服务名称
		((TextView)holder.getView(AppResources.id.typeTxt)).setText(item.typeName);
		//显示提交时间
		if (item.time != null && !TextUtils.isEmpty(item.time) && item.time.length() > 10) {
			((TextView)holder.getView(AppResources.id.time)).setText(item.time.substring(0, 10));
			holder.getView(AppResources.id.time).setVisibility(View.VISIBLE);
		} else {
			// Reached when time is null, empty or 10 characters or fewer; a 19-character value
			// instead shows only its first 10 characters.
			holder.getView(AppResources.id.time).setVisibility(View.GONE);
		}
		
		//显示服务状态
		TextView statusTxt = (TextView)holder.getView(AppResources.id.status);
		// With a null or empty statusCode no color is set, so the text keeps whatever color the
		// view already had.
		if (item.statusCode != null && !TextUtils.isEmpty(item.statusCode)){
			
			// Codes are compared as exact strings in four tiers: 1000 gets gray3, the five listed
			// codes get color_s1, the three listed codes get color_theme, and any other code gets
			// color_s2.
			if("1000".equals(item.statusCode)){
				statusTxt.setTextColor(context.getResources().getColor(AppResources.color.gray3));
			}else if("204".equals(item.statusCode)||"205".equals(item.statusCode)
					||"307".equals(item.statusCode)||"701".equals(item.statusCode)
					||"702".equals(item.statusCode)){
				statusTxt.setTextColor(context.getResources().getColor(AppResources.color.color_s1));
			}else if("601".equals(item.statusCode)||"603".equals(item.statusCode)
					||"704".equals(item.statusCode)){
				statusTxt.setTextColor(context.getResources().getColor(AppResources.color.color_theme));
			}else{
				statusTxt.setTextColor(context.getResources().getColor(AppResources.color.color_s2));
			}
		}
		
		// The status text is set whatever the statusCode is. The content text after it is written
		// only when non-empty; otherwise the view keeps its previous text.
		statusTxt.setText(item.statusText);
		
		//显示服务内容
		if (item.content != null && !TextUtils.isEmpty(item.content)) {
			((TextView)holder.getView(AppResources.id.contentTxt)).setText(item.content);
		}
	}
}
