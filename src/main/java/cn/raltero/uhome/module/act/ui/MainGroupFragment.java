/*
 * Builds a two-tab screen: a ViewPager shows OtherGroupFragment at page 0 and MyGroupFragment at
 * page 1. Tapping a tab selects its page, and on each page selection MyOnPageChangeListener
 * recolors the tabs and slides the cursor image. The listener reads and writes this fragment's
 * offset, indicatorWidth, currentPage, slideAnimation, tab and cursor fields through its owner
 * reference. onCreateView must set offset and indicatorWidth before it builds the listener,
 * because the listener's constructor copies the slide distance from them once.
 */
package cn.raltero.uhome.module.act.ui;

import android.app.LocalActivityManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.adapter.ViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 活动分组页面：ViewPager加两个标签
 */
public class MainGroupFragment extends BaseFragment{
	/** 子页面的容器，ViewPager */
	ViewPager pager;

	/** 两个标签 */
	TextView tab1, tab2;
	/** 滑动指示条 */
	ImageView cursor;

	/** 指示条滑动动画 */
	TranslateAnimation slideAnimation;

	/** 指示条宽度 */
	int indicatorWidth;

	/** 指示条做动画的偏移量 */
	int offset = 0;

	/** 当前页面 */
	int currentPage = 0;

	private View rootView;

	private ArrayList pages;
	/**
	 * Created in onCreateView, and resumed again by the page listener on every page selection.
	 */
	LocalActivityManager activityManager;
	private ViewPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_viepager, container, false);
        pager = (ViewPager)rootView.findViewById(R.id.pager);
        tab1 = (TextView)rootView.findViewById(R.id.text_1);
        tab2 = (TextView)rootView.findViewById(R.id.text_2);
        cursor = (ImageView)rootView.findViewById(R.id.cursor);
        tab1.setOnClickListener(tabClickListener);
        tab2.setOnClickListener(tabClickListener);
		
		// 创建LocalActivityManager
		activityManager = new LocalActivityManager(getActivity(), true);
		// Tab 1 is colored green by hand next, because the page listener is registered only after
		// setCurrentItem(0), so the first page is never reported to it.
		activityManager.dispatchCreate(savedInstanceState);
		// 初始化
		tab1.setTextColor(this.getResources().getColor(R.color.green));
		indicatorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.nav_slidar).getWidth();
		// 获得屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		// The screen width read here sets offset so the cursor is centered under the left half;
		// e.g. a 720 px screen and a 120 px bitmap give (360 - 120) / 2 = 120.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 计算起始动画的偏移量
		offset = (dm.widthPixels / 2 - indicatorWidth) / 2;
		Matrix matrix = new Matrix();
		//设置初始的偏移量
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置

		// ViewPager中的子页面
		pages = new ArrayList();
		pages.add(new OtherGroupFragment());
		pages.add(new MyGroupFragment());
		// The order of this list fixes the page indexes that the tab listener and onPageSelected
		// switch on.
		pagerAdapter = new ViewPagerAdapter(this.getChildFragmentManager(), pages);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);// 设置起始页面
		pager.setOnPageChangeListener(new MyOnPageChangeListener(this));

		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Clears the support library's private child fragment manager after detaching, so a
			// later attach does not reuse the old one; if the field is missing or not accessible,
			// the detach fails with a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only moves the pager; the tab colors and the cursor change in onPageSelected.
			switch (v.getId()) {
			case R.id.text_1:
				pager.setCurrentItem(0);
				break;
			case R.id.text_2:
				pager.setCurrentItem(1);
				break;
			}
		}
	};

	/**
	 * ViewPager滑动事件
	 *
	 */
	public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int initialOffset;
		final MainGroupFragment owner;

		public MyOnPageChangeListener(MainGroupFragment fragment) {
			owner = fragment;
			// The distance of one tab, offset * 2 + indicatorWidth, which is about half the screen
			// width: 120 * 2 + 120 = 360 on a 720 px screen.
			initialOffset = (owner.offset * 2 + owner.indicatorWidth);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			owner.activityManager.dispatchResume();
			switch (arg0) {
			
				case 0:
					// A new animation is built only when the page really changes; otherwise the
					// previous slideAnimation is started again.
					if (owner.currentPage == 1)
						owner.slideAnimation = new TranslateAnimation(initialOffset, 0, 0f, 0f);
					
					owner.tab1.setTextColor(owner.getResources().getColor(R.color.green));
					owner.tab2.setTextColor(owner.getResources().getColor(R.color.gray));
					break;
				
				case 1:
					if (owner.currentPage == 0)
						owner.slideAnimation = new TranslateAnimation(owner.offset, initialOffset, 0f, 0f);
					
					owner.tab1.setTextColor(owner.getResources().getColor(R.color.gray));
					owner.tab2.setTextColor(owner.getResources().getColor(R.color.green));
					break;
			}
			
			/* Save the current position */
			owner.currentPage = arg0;
			
			/* Start the animation */
			owner.slideAnimation.setFillAfter(true);
			// setFillAfter keeps the cursor at the animation's end position after this 300 ms
			// slide.
			owner.slideAnimation.setDuration(300);
			owner.cursor.startAnimation(owner.slideAnimation);
		}
		
	}

}
