/*
 * Folds a text view to COLLAPSED_LINES lines and shows a toggle when the text needs more.
 * setContent binds the text and the row's shared state. Each onMeasure pass decides whether the
 * toggle shows and how many lines the text may take. onClick flips the state, writes it back to
 * the shared array and asks for a new layout.
 */
package com.raltero.view.other;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltero.view.R;

/**
 * A text that shows its first lines and, when it is longer, a toggle to show all of it or fold it
 * again. In a list the rows' states are kept in a SparseBooleanArray by position (true: shown in
 * full), so a reused row shows its own.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 2;

	private final TextView contentView;

	private final TextView toggleView;

	/**
	 * Shared with the caller and the other rows; when it is null the state lives only in this
	 * view.
	 */
	private SparseBooleanArray expandedStates;

	private int position;

	private boolean expanded;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.rv_expandable_text, this);
		contentView = (TextView) findViewById(R.id.rv_expandable_content);
		toggleView = (TextView) findViewById(R.id.rv_expandable_toggle);
		toggleView.setOnClickListener(this);
	}

	public void setContent(CharSequence text, SparseBooleanArray states, int position) {
		this.expandedStates = states;
		this.position = position;
		// A position missing from the array reads as folded.
		this.expanded = states != null && states.get(position, false);
		contentView.setText(text);
		// The line count is known only after measuring, so the toggle is decided in the next
		// layout pass.
		requestLayout();
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure the whole text first: the toggle shows only when it runs past the folded lines.
		contentView.setMaxLines(Integer.MAX_VALUE);
		toggleView.setVisibility(View.GONE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: text that wraps to 5 lines shows the toggle and, folded, is cut to 2 lines;
		// text of 2 lines or fewer leaves the toggle gone.
		if (contentView.getLineCount() > COLLAPSED_LINES) {
			toggleView.setVisibility(View.VISIBLE);
			toggleView.setText(expanded ? R.string.rv_collapse : R.string.rv_expand);
			if (!expanded) {
				contentView.setMaxLines(COLLAPSED_LINES);
			}
			// Measured again because the toggle's visibility and the line limit changed the
			// heights from the first pass.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		if (expandedStates != null) {
			expandedStates.put(position, expanded);
		}
		// This runs onMeasure again, which applies the new line limit and the new toggle text.
		requestLayout();
	}
}
