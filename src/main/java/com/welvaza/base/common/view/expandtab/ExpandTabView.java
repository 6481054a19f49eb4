package com.welvaza.base.common.view.expandtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, each opening its own panel under the row (a filter's choices); a tap on the open
 * tab or collapse() closes it. selectPosition is the open tab's index, -1 while none is open.
 */
public class ExpandTabView extends LinearLayout {
	public int selectPosition = -1;
	private final LinearLayout tabRow;
	private final FrameLayout panelFrame;
	private final List<Button> tabs = new ArrayList<Button>();
	private final List<View> panels = new ArrayList<View>();

	public ExpandTabView(Context context) {
		this(context, null);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabRow = new LinearLayout(context);
		addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		panelFrame = new FrameLayout(context);
		panelFrame.setVisibility(GONE);
		addView(panelFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The tabs' titles and, at the same index, the panel each opens. */
	public void setValue(List<String> titles, List<View> views) {
		tabRow.removeAllViews();
		panelFrame.removeAllViews();
		tabs.clear();
		panels.clear();
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			Button tab = new Button(getContext());
			tab.setText(titles.get(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectPosition == position) {
						collapse();
					} else {
						open(position);
					}
				}
			});
			tabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabs.add(tab);
			View panel = views.get(i);
			panel.setVisibility(GONE);
			panelFrame.addView(panel);
			panels.add(panel);
		}
	}

	private void open(int position) {
		for (int i = 0; i < panels.size(); i++) {
			panels.get(i).setVisibility(i == position ? VISIBLE : GONE);
		}
		panelFrame.setVisibility(VISIBLE);
		selectPosition = position;
	}

	/** Closes the open panel; selectPosition keeps the tab last opened, for its new title. */
	public void collapse() {
		panelFrame.setVisibility(GONE);
	}

	public String getTitle(int position) {
		return tabs.get(position).getText().toString();
	}

	public void setTitle(String title, int position) {
		tabs.get(position).setText(title);
	}
}
