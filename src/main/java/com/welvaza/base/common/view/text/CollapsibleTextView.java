/*
 * Shows a block of text with a toggle view below it that collapses the text to four lines or
 * expands it fully. setText and clicks on the toggle clear layoutHandled and request a layout. The
 * next onLayout then sends a delayed message. The handler either hides the toggle when the text
 * fits in four lines, or posts ExpandToggleTask, which flips expandState between EXPANDED and
 * COLLAPSED and swaps the toggle's background.
 */
package com.welvaza.base.common.view.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.base.AppResource;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
	private static final int COLLAPSED = 1;
	private static final int EXPANDED = 2;
	private static final int NONE = 0;

	private TextView contentView;
	private TextView toggleView;

	/**
	 * Set once a check has been scheduled, so the layouts caused by the toggle's own maxLines
	 * change do not schedule another check and flip the state back.
	 */
	private boolean layoutHandled = false;

	/**
	 * Holds one of NONE, COLLAPSED or EXPANDED; ExpandToggleTask acts only in the last two.
	 */
	private int expandState = NONE;

	/**
	 * This constructor calls setupViews, so the child views are created as with the constructor
	 * that takes attributes.
	 */
	public CollapsibleTextView(Context context) {
		super(context);

		setupViews(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setupViews(context);
	}

	private void setupViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		contentView = new TextView(context);
		toggleView = new TextView(context);

		LinearLayout.LayoutParams contentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(contentParams);
		contentView.setTextColor(context.getResources().getColor(AppResource.Color2.gray));
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		LinearLayout.LayoutParams toggleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		toggleParams.setMargins(0, context.getResources().getDimensionPixelSize(AppResource.Dimen2.x16), 0, 0);		
		toggleView.setLayoutParams(toggleParams);

		addView(contentView);
		addView(toggleView);

		toggleView.setOnClickListener(this);
	}

	public final void setText(CharSequence text, TextView.BufferType type) {
		contentView.setText(text, type);

		// Marking the text as expanded first means the check that follows collapses it when it has
		// more than four lines.
		expandState = EXPANDED;
		contentView.setMaxLines(Integer.MAX_VALUE);
		layoutHandled = false;
		requestLayout();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// A check is scheduled only on the first layout after construction, setText or a click.
		// setText also resets this flag.
		if (!layoutHandled) {
			layoutHandled = true;
			// Check the line count shortly after the text has been laid out
			handler.sendEmptyMessageDelayed(1, 50);
		}
	}
	
	/**
	 * Created with the looper of the thread that builds the view; handleMessage ignores the
	 * message code and only checks the line count.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (contentView.getLineCount() <= 4) {
				expandState = NONE;
				toggleView.setVisibility(View.GONE);
				// With at most four lines, a limit of five shows the whole text.
				contentView.setMaxLines(5);
			} else {
				post(new ExpandToggleTask());
			}
		}		
	};	

	@Override
	public void onClick(View v) {
		// A click does not toggle directly; it re-runs the layout check, whose task then switches
		// between collapsed and expanded.
		layoutHandled = false;
		requestLayout();
	}

	class ExpandToggleTask implements Runnable {

		@Override
		public void run() {
			if (expandState == EXPANDED) {
				contentView.setMaxLines(4);
				toggleView.setVisibility(View.VISIBLE);
				toggleView.setBackgroundResource(AppResource.Drawable2.show_more_txt);
				expandState = COLLAPSED;
			} else if (expandState == COLLAPSED) {
				contentView.setMaxLines(Integer.MAX_VALUE);
				toggleView.setVisibility(View.VISIBLE);
				toggleView.setBackgroundResource(AppResource.Drawable2.hide_more_txt);
				expandState = EXPANDED;
			}
		}
	}

}
