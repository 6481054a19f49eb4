/*
 * Fills one message row: a time label, a title with either an image or formatted text, a marker
 * for certain message types, and an optional top gap. bindItem is the per-row hook of
 * BaseMessageItemAdapter and uses that base's context, displayMode and setHtmlText. Because rows
 * go through a ViewHolder, each branch sets the visibility of the image and content views itself,
 * so a reused row shows only the current item's state.
 */
package com.welvaza.base.module.propertyservicenumber.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.helper.DateFormats;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.module.message.adapter.BaseMessageItemAdapter;
import com.welvaza.base.module.message.model.MessageItem;

import java.util.Date;
import java.util.List;

public class PropertyServiceNumberAdapter extends BaseMessageItemAdapter{

	public PropertyServiceNumberAdapter(Context context, List<MessageItem> items) {
		super(context, items);
	}
	
	@Override
	public void bindItem(ViewHolder vh, MessageItem item){

		// The timestamp is read as epoch milliseconds, and an empty value or "0" falls back to the
		// createTime text. A time from today shows only the clock time, the same year adds month
		// and day, and older dates also add the year.
		if (!TextUtils.isEmpty(item.timestamp) && !"0".equals(item.timestamp)) {
			try {
				long timeNy = Long.parseLong(item.timestamp);
				if (DateUtils.isToday(timeNy)) {
					vh.setText(AppResource.Id.public_service_item_time, DateFormats.timeFormat.format(new Date(timeNy)));
				} else {
					if (DateUtils.isSameYear(timeNy))
						vh.setText(AppResource.Id.public_service_item_time, DateFormats.monthDayTimeFormat.format(new Date(timeNy)));
					else 
						vh.setText(AppResource.Id.public_service_item_time, DateFormats.yearMonthDayTimeFormat.format(new Date(timeNy)));
				}
			} catch (Exception e) {
				// A timestamp that is not a number, e.g. "abc", throws NumberFormatException and
				// the row shows createTime instead.
				e.printStackTrace();
				vh.setText(AppResource.Id.public_service_item_time, item.createTime);
			}
		} else {
			vh.setText(AppResource.Id.public_service_item_time, item.createTime);
		}

		if (item.richContent != null) {
			vh.setText(AppResource.Id.public_service_item_title, item.richContent.title);
			// An image takes the place of the body text: the content view is hidden whenever an
			// image URL is present.
			if(!TextUtils.isEmpty(item.richContent.imageUrl)){
				vh.getView(AppResource.Id.public_service_item_image).setVisibility(View.VISIBLE);
				vh.getView(AppResource.Id.public_service_item_content).setVisibility(View.GONE);
				ImageLoader.loadImage(context, (ImageView) vh.getView(AppResource.Id.public_service_item_image), "https://images.example" + item.richContent.imageUrl, AppResource.Drawable2.ad_default_688x180_small);
			}else{
				vh.getView(AppResource.Id.public_service_item_image).setVisibility(View.GONE);
				if (!TextUtils.isEmpty(item.richContent.content)) {
					vh.getView(AppResource.Id.public_service_item_content).setVisibility(View.VISIBLE);
					TextView linkTv = (TextView) vh.getView(AppResource.Id.public_service_item_content);
					setHtmlText(linkTv, item.richContent.content);
				} else {
					vh.getView(AppResource.Id.public_service_item_content).setVisibility(View.GONE);
				}
			}
		} else {
			// Without rich content the plain title and content fields are shown and the image view
			// is hidden.
			vh.getView(AppResource.Id.public_service_item_image).setVisibility(View.GONE);
			vh.setText(AppResource.Id.public_service_item_title, item.title);
			vh.getView(AppResource.Id.public_service_item_content).setVisibility(View.VISIBLE);
			vh.setText(AppResource.Id.public_service_item_content, item.content);
		}
		
		if ("100100".equals(item.type) || "101000".equals(item.type) || "101001".equals(item.type)
				|| "101002".equals(item.type) || "100500".equals(item.type) || "100700".equals(item.type) || "C_PUSH_TYPE_WJ".equals(item.type) || "300000".equals(item.type)) {// 这些消息类型显示“点击查看”
			vh.getView(AppResource.Id.click_look).setVisibility(View.VISIBLE);
			// For the listed types the divider text_line is shown with the marker, except when the
			// row displays an image.
			if(item.richContent != null && !TextUtils.isEmpty(item.richContent.imageUrl)){
				vh.getView(AppResource.Id.text_line).setVisibility(View.GONE);
			}else{
				vh.getView(AppResource.Id.text_line).setVisibility(View.VISIBLE);
			}
		} else {
			vh.getView(AppResource.Id.click_look).setVisibility(View.GONE);
			vh.getView(AppResource.Id.text_line).setVisibility(View.GONE);
		}
		
		// displayMode comes from the base adapter; only mode 0 shows the top gap.
		if (displayMode == 0) {
			vh.getView(AppResource.Id.top_gap).setVisibility(View.VISIBLE);
		} else {
			vh.getView(AppResource.Id.top_gap).setVisibility(View.GONE);
		}
	}
}
