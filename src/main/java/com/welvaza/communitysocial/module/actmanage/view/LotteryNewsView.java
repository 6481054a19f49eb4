/*
 * Pages a list of items through a ViewFlipper, three rows per page. setData stores the list, three
 * text colors and a bottom padding, then rebuildViews drops the old pages and inflates one page
 * per group of three. Unused rows on the last page are hidden. Each row shows title, content and
 * note in color1, color2 and color3.
 */
package com.welvaza.communitysocial.module.actmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.actmanage.model.RankingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖信息轮播
 */

public class LotteryNewsView extends ViewFlipper {

	private Context context;

	/**
	 * Starts empty, so a view never given data has no pages.
	 */
	private List<RankingItem> items = new ArrayList<RankingItem>();
	private int color3;
	private int color2;
	private int color1;
	private int itemPadding;

	public LotteryNewsView(Context context) {
		super(context);
		setContext(context);
	}

	public LotteryNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 提供给外部的添加数据接口
	 * @param items
	 */
	public void setData(List<RankingItem> items,int color1,int color2,int color3, int padding){
		// The list is stored as given and read during rebuildViews.
		this.items = items;
		this.color1 = color1;
		this.color2 = color2;
		this.color3 = color3;
		this.itemPadding = padding;
		rebuildViews();
	}

	private void rebuildViews() {
		removeAllViews();
		// i advances by 3: 7 items give pages at 0, 3 and 6, and the last page has only row 1.
		for (int i = 0; i < items.size(); i = i + 3) {
			LinearLayout rootView = (LinearLayout) LayoutInflater.from(context)
					.inflate(CommunitySocialR.LayoutRes.viewflipper_item_view, null);
			LinearLayout lay01 = (LinearLayout) rootView.findViewById(CommunitySocialR.IdRes.lay01);
			LinearLayout lay02 = (LinearLayout) rootView.findViewById(CommunitySocialR.IdRes.lay02);
			LinearLayout lay03 = (LinearLayout) rootView.findViewById(CommunitySocialR.IdRes.lay03);

			TextView lay01_text01 = (TextView) rootView.findViewById(CommunitySocialR.IdRes.lay01_text01);
			TextView lay01_text02 = (TextView) rootView.findViewById(CommunitySocialR.IdRes.lay01_text02);
			TextView lay01_text03 = (TextView) rootView.findViewById(CommunitySocialR.IdRes.lay01_text03);

			TextView lay02_text01 = (TextView) rootView.findViewById(CommunitySocialR.IdRes.lay02_text01);
			TextView lay02_text02 = (TextView) rootView.findViewById(CommunitySocialR.IdRes.lay02_text02);
			TextView lay02_text03 = (TextView) rootView.findViewById(CommunitySocialR.IdRes.lay02_text03);

			TextView lay03_text01 = (TextView) rootView.findViewById(CommunitySocialR.IdRes.lay03_text01);
			TextView lay03_text02 = (TextView) rootView.findViewById(CommunitySocialR.IdRes.lay03_text02);
			TextView lay03_text03 = (TextView) rootView.findViewById(CommunitySocialR.IdRes.lay03_text03);

			lay01.setPadding(0, 0, 0, itemPadding);
			lay02.setPadding(0, 0, 0, itemPadding);
			lay03.setPadding(0, 0, 0, itemPadding);

			lay01_text01.setTextColor(color1);
			lay01_text02.setTextColor(color2);
			lay01_text03.setTextColor(color3);

			lay02_text01.setTextColor(color1);
			lay02_text02.setTextColor(color2);
			lay02_text03.setTextColor(color3);

			lay03_text01.setTextColor(color1);
			lay03_text02.setTextColor(color2);
			lay03_text03.setTextColor(color3);

			bindItem(items.get(i), lay01_text01, lay01_text02, lay01_text03);

			// Both extra rows are filled only when i + 2 is in range. With one extra item row 3 is
			// hidden, and with none rows 2 and 3 are hidden. Each page is freshly inflated, so
			// hidden rows never carry over.
			if (items.size() > i + 2) {
				bindItem(items.get(i + 1), lay02_text01, lay02_text02,
						lay02_text03);
				bindItem(items.get(i + 2), lay03_text01, lay03_text02,
						lay03_text03);
			} else if (items.size() > i + 1) {
				bindItem(items.get(i + 1), lay02_text01, lay02_text02,
						lay02_text03);
				lay03.setVisibility(View.GONE);
			} else {
				lay02.setVisibility(View.GONE);
				lay03.setVisibility(View.GONE);
			}
			addView(rootView);
		}
	}

	private void bindItem(RankingItem item, TextView text1, TextView text2,
			TextView text3) {
		// Maps title, content and note to the three row texts in that order.
		text1.setText(item.title);
		text2.setText(item.content);
		text3.setText(item.note);
	}
}
