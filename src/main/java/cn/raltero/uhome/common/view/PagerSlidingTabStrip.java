/*
 * Keeps a row of equal-width text tabs in step with a ViewPager. setViewPager must be called
 * first: it installs the strip's own page listener and builds the tabs, and notifyDataSetChanged
 * reads the pager's adapter, so it cannot run before that. Scroll callbacks store the page index
 * and its fractional offset, which onDraw uses to slide the indicator between tabs, while a
 * selection recolours the titles. Every pager callback is then passed on to the optional outside
 * listener.
 */
package cn.raltero.uhome.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab row over a ViewPager: one tab a page, titled with the page's title, sharing the width;
 * a tap on a tab shows its page, and a line under the tab marks the page shown.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * Holds the tab TextViews in page order, so a child's index is its page's index.
	 */
	private final LinearLayout tabs;
	/**
	 * Its colour also serves as the selected tab's text colour in select.
	 */
	private final Paint linePaint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * The page the indicator sits on, and in offset how far (0 to 1) it has moved toward the next
	 * page; onDraw reads both.
	 */
	private int current;
	private float offset;
	private int textSize;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filling the viewport lets the tabs' weights spread over the whole width; without
		// setWillNotDraw(false) this ViewGroup skips onDraw, and the indicator would not be
		// painted.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linePaint.setColor(Color.rgb(0x2e, 0xa0, 0x4a));
		// 14sp converted to pixels once, because the tabs apply it with COMPLEX_UNIT_PX.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener already on the pager, so outside code that wants page events
		// must go through setOnPageChangeListener on the strip.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				current = position;
				offset = positionOffset;
				invalidate();
				if (listener != null) {
					listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (listener != null) {
					listener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (listener != null) {
					listener.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	/** The tabs again from the pager's pages (after they changed). */
	public void notifyDataSetChanged() {
		tabs.removeAllViews();
		// The pager must have an adapter here; the tab count is read again on each pass.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Copied into a final local so each click handler keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Colours the new tabs for the page already showing and sets offset back to 0.
		select(pager.getCurrentItem());
	}

	/** Heard besides the strip's own following of the pages. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** The tabs' text size, in pixels. */
	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
		// Tabs that already exist are updated here; tabs built later take the size from the field.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		}
	}

	/**
	 * Marks the page as current with no offset and gives only its tab the indicator colour; the
	 * others are dark grey.
	 */
	private void select(int position) {
		current = position;
		offset = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? linePaint.getColor() : Color.DKGRAY);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabs.getChildAt(current);
		if (tab == null) {
			return;
		}
		// Example: a tab at left 200 and 100 wide, with offset 0.5, gives an indicator from 250 to
		// 350, halfway toward the next tab; equal tab widths keep it lined up.
		float left = tab.getLeft() + offset * tab.getWidth();
		// A sixteenth of the strip's height, at least 2px: a 48px strip gives a 3px line.
		int lineHeight = Math.max(2, getHeight() / 16);
		canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), linePaint);
	}
}
