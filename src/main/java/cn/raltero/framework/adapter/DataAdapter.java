/*
 * Adds nothing to BaseListAdapter; every argument is passed straight to its constructor.
 */
package cn.raltero.framework.adapter;

import android.content.Context;

import com.welvaza.base.common.adapter.BaseListAdapter;

import java.util.List;

/** BaseListAdapter under the name some lists use. */
public class DataAdapter<T> extends BaseListAdapter<T> {
	public DataAdapter(Context context, List<T> list, int layoutId) {
		super(context, list, layoutId);
	}
}
