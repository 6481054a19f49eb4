/*
 * Adds to ViewPager only the constructor used when inflating from layout XML, so layouts can name
 * this class.
 */
package cn.raltero.uhome.module.groupbuy.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The detail tabs' pager inside the scroll view; its screen sets its height to the page shown. */
public class AutoHeightViewPager extends ViewPager {

	public AutoHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
