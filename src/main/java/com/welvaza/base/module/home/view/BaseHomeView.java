/*
 * Stores a widget's identity, then asks the subclass for its view once, in the constructor;
 * getView hands out that same view.
 */
package com.welvaza.base.module.home.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of the home screen built from one widget of a section: the view it creates, the items it
 * shows, and the widget's tag, institution code and type.
 */
public abstract class BaseHomeView<T> {
	protected final Context context;
	protected final String tag;
	protected final String instCode;
	protected final int type;
	protected final List<T> dataList = new ArrayList<T>();
	/** The gap below the part; none unless a part sets one. */
	protected int marginBottom;
	protected View contentView;

	public BaseHomeView(Context context, String tag, String instCode, int type) {
		this.context = context;
		this.tag = tag;
		this.instCode = instCode;
		this.type = type;
		// Runs before any subclass field initialiser, so createView may use only its context
		// argument and these base fields; dataList is ready because it is initialised above.
		contentView = createView(context);
	}

	protected abstract View createView(Context context);

	public abstract void setData(List<T> items);

	public View getView() {
		return contentView;
	}
}
