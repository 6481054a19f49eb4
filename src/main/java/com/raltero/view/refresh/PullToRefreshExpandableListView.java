/*
 * Gives its superclass an ExpandableListView whenever it asks newListView for a list; everything
 * else, the pull handling included, stays in the superclass.
 */
package com.raltero.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.ListView;

/**
 * The pull-to-refresh list holding an ExpandableListView: getRefreshableView() returns it.
 */
public class PullToRefreshExpandableListView extends PullToRefreshListView {

	public PullToRefreshExpandableListView(Context context) {
		this(context, null);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView newListView(Context context, AttributeSet attrs) {
		// Built from the context only; the attributes are not passed on.
		return new ExpandableListView(context);
	}
}
