/*
 * A vertical layout with a content text view and a clickable toggle text view under it, switching
 * the text between expanded and collapsed states. setText fills the content, resets maxLines to 2
 * and clears pending. The next layout pass then posts message 1 to ToggleHandler after 50 ms. The
 * pending flag allows only one such message per cycle, and a click on the toggle clears it and
 * requests layout, which starts another cycle.
 */
package cn.raltero.uhome.common.view.text;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.uhome.R;

/**
 * 支持"展开"、"收起"两种状态的TextView
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
	/**
	 * Both children are created by the two-argument constructor, which the one-argument
	 * constructor delegates to.
	 */
	TextView contentView;
	TextView toggleView;
	Handler handler = new ToggleHandler(this);
	/**
	 * True from the first layout until setText or a click; while set, further layouts post
	 * nothing.
	 */
	private boolean pending;
	int maxLines;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		contentView = new TextView(context);
		toggleView = new TextView(context);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(params);
		contentView.setTextColor(context.getResources().getColor(R.color.gray));
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// A second params object is needed because only the toggle gets a top margin, taken from
		// common_padding_1.
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		int margin = context.getResources().getDimensionPixelSize(R.dimen.common_padding_1);
		params.setMargins(0, margin, 0, 0);
		toggleView.setLayoutParams(params);
		addView(contentView);
		addView(toggleView);
		toggleView.setOnClickListener(this);
	}

	public final void setText(CharSequence text, TextView.BufferType type) {
		contentView.setText(text, type);
		// Each new text starts collapsed at two lines.
		this.maxLines = 2;
		pending = false;
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		pending = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!pending) {
			pending = true;
			// 布局完成后通过handler延迟更新展开/收起状态
			handler.sendEmptyMessageDelayed(1, 50);
		}
	}
}
