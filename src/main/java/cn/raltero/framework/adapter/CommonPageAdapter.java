/*
 * Builds each pager page on demand by inflating the one layout and filling it through convert, and
 * takes it out of the container when the pager drops it.
 */
package cn.raltero.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A pager's adapter: each item of the list on a page of one layout, filled in convert. */
public class CommonPageAdapter<T> extends PagerAdapter {
	protected Context context;
	protected List<T> list;
	protected int layoutId;

	public CommonPageAdapter(Context context, List<T> list, int layoutId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the pager asks for no page and list.get is not reached.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the page's key, so identity is the whole
		// match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// false leaves attaching to the addView below; the container only supplies the layout
		// parameters.
		View page = LayoutInflater.from(context).inflate(layoutId, container, false);
		convert(page, list.get(position), position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void convert(View convertView, T data, int position) {
	}
}
