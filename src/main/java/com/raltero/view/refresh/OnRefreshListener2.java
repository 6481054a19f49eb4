package com.raltero.view.refresh;

import android.view.View;

/**
 * The refresh listener under the name that the older list screens use.
 */
public interface OnRefreshListener2<V extends View> extends PullToRefreshBase.OnRefreshListener<V> {
}
