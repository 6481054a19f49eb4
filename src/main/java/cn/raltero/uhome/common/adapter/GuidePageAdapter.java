/*
 * Supplies a ViewPager with four fixed guide pages, each an inflated guide_item layout whose image
 * view shows one drawable as its background. All views are built once in the constructor and kept
 * in pages. instantiateItem only attaches the stored view for a position and destroyItem only
 * detaches it. The same view object serves as the page key that isViewFromObject compares by
 * identity.
 */
package cn.raltero.uhome.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.UHomeApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面加载指南
 * 
 */
public class GuidePageAdapter extends PagerAdapter {
	private List pages;

	public GuidePageAdapter() {
		// --------------
		// createPageView
		// --------------
		List listTheGuide = new ArrayList();
		// The order of these adds is the page order, and getCount follows the list size, so adding
		// a drawable here adds a page.
		listTheGuide.add(createPageView(R.drawable.guide_pic1));
		listTheGuide.add(createPageView(R.drawable.guide_pic2));
		listTheGuide.add(createPageView(R.drawable.guide_pic3));
		listTheGuide.add(createPageView(R.drawable.guide_pic4));

		this.pages = listTheGuide;
	}

	/**
	 * 创建指南页面
	 * 
	 * @param pageResId
	 * @return View 页面对象
	 */
	private static View createPageView(int pageResId) {
		View view = LayoutInflater.from(UHomeApp.getInstance()).inflate(R.layout.guide_item, null);
        // --------
        // setImage
        // --------
        ImageView imgPage = (ImageView) view.findViewById(R.id.imgPage);
        imgPage.setBackgroundResource(pageResId);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) pages.get(position));
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) pages.get(position));
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
