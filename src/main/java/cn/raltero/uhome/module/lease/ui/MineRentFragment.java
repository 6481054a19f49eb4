/*
 * Two-tab screen that pages between a rental list and a reservation list, with a cursor image
 * under the tabs that slides to the selected tab. onCreateView finds the tabs and measures the
 * cursor and screen to place it. It then gives a ViewPager the two child fragments, which share
 * one ImageLoader built in onCreate. Swipes reach MyOnPageChangeListener and tab taps reach
 * tabClickListener; both recolor the tabs and build a TranslateAnimation from currentPage, offset
 * and cursorWidth, so those fields must be set before either runs.
 */
package cn.raltero.uhome.module.lease.ui;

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

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.adapter.ViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MineRentFragment extends BaseFragment{
	/**
	 * Created once in onCreate and passed to both child fragments, so they load images with the
	 * same display options.
	 */
	private ImageLoader imageOptions;
	ViewPager viewPager;
	TextView rentOutTab;
	TextView appointTab;

	LocalActivityManager activityManager;
	ImageView cursor;// 动画图片
	TranslateAnimation slideAnimation;// 动画图片
	/**
	 * Index of the page last selected; the listeners compare it with the new page to pick the
	 * slide direction, and onPageSelected updates it.
	 */
	int currentPage=0;
	/**
	 * Left margin that centers the cursor under the first tab, computed in onCreateView.
	 */
	int offset = 0;// 动画图片偏移量
	int cursorWidth;// 动画图片宽度

	/**
	 * Holds the fragment and writes its currentPage and slideAnimation, so the tab click listener
	 * sees the same animation state.
	 */
	public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		final MineRentFragment fragment;
		int targetX;
		
		public MyOnPageChangeListener(MineRentFragment fragment) {
			this.fragment=fragment;
			// Read once here, so the listener must be built after onCreateView sets offset and
			// cursorWidth; the sum is half the screen width, e.g. offset 120 and cursorWidth 120
			// give 360 on a 720-pixel display, one tab's width.
			targetX = this.fragment.offset * 2 +this.fragment.cursorWidth;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int arg0) {
			// Resumes the activities held by the local activity manager each time a page is
			// selected.
			fragment.activityManager.dispatchResume();
			switch (arg0) {
			case 0:
				// A new slide is built only when coming from the other page; otherwise the
				// previous animation object is started again.
				if (fragment.currentPage == 1) {
					fragment.slideAnimation = new TranslateAnimation(targetX,0, 0, 0);
				}
				fragment.rentOutTab.setTextColor(fragment.getResources().getColor(R.color.green));
				fragment.appointTab.setTextColor(fragment.getResources().getColor(R.color.gray));
				break;
			case 1:
				if (fragment.currentPage == 0) {
					fragment.slideAnimation = new TranslateAnimation(fragment.offset, targetX, 0, 0);
				}
				fragment.rentOutTab.setTextColor(fragment.getResources().getColor(R.color.gray));
				fragment.appointTab.setTextColor(fragment.getResources().getColor(R.color.green));
				break;
			default:
				break;
			}
			fragment.currentPage = arg0;
			// Fill-after keeps the cursor at the animation's end position instead of snapping
			// back.
			fragment.slideAnimation.setFillAfter(true);
			fragment.slideAnimation.setDuration(300);
			fragment.cursor.startAnimation(fragment.slideAnimation);
		}
		
	}
	
	
	
	private ViewPagerAdapter pagerAdapter;
	private ArrayList fragments;

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageOptions = new ImageLoader(new DisplayOptions(
				R.drawable.pic_default_170x120, 1, ImageType.OTHERS_IMG, true));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_viepager, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		rentOutTab = (TextView)rootView.findViewById(R.id.text_1);
		appointTab = (TextView)rootView.findViewById(R.id.text_2);
		cursor = (ImageView)rootView.findViewById(R.id.cursor);
		rentOutTab.setOnClickListener(tabClickListener);
		appointTab.setOnClickListener(tabClickListener);
		rentOutTab.setText(R.string.house_my_rentout);
		appointTab.setText(R.string.house_my_appoint);
		// Passing true puts the manager in single mode, where only one of its activities is
		// resumed at a time.
		activityManager = new LocalActivityManager(getActivity(), true);
		activityManager.dispatchCreate(savedInstanceState);
		rentOutTab.setTextColor(getResources().getColor(R.color.green));
		
		// Decodes the cursor bitmap only to read its pixel width.
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.nav_slidar).getWidth();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// Centers the cursor within the left half: on a 720-pixel-wide screen with a 120-pixel
		// cursor, (360 - 120) / 2 gives 120.
		offset = (displayMetrics.widthPixels / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		// The image matrix places the cursor under the first tab at start, without an animation.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

		fragments = new ArrayList();
		fragments.add(new UserRentalFragment(imageOptions));
		fragments.add(new MyResrvationFragment(imageOptions));
		pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Registered only now because the listener's constructor reads offset and cursorWidth.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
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
			// Looks up this field by name on the support Fragment class and sets it to null on
			// this instance after detach; a missing or inaccessible field is rethrown as an
			// unchecked exception.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	};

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

	View.OnClickListener tabClickListener =new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The same one-tab distance the page listener computes, recomputed on every tap.
			int targetX = MineRentFragment.this.offset * 2 + MineRentFragment.this.cursorWidth;
			switch (arg0.getId()) {
			case R.id.text_1:
				viewPager.setCurrentItem(0);
				if (MineRentFragment.this.currentPage == 1) {
					MineRentFragment.this.slideAnimation = new TranslateAnimation(targetX, 0, 0, 0);
				}
				rentOutTab.setTextColor(getResources().getColor(R.color.green));
				appointTab.setTextColor(getResources().getColor(R.color.gray));
				break;
			case R.id.text_2:
				viewPager.setCurrentItem(1);
				if (MineRentFragment.this.currentPage == 0) {
					MineRentFragment.this.slideAnimation = new TranslateAnimation(offset, targetX, 0, 0);
				}
				rentOutTab.setTextColor(getResources().getColor(R.color.gray));
				appointTab.setTextColor(getResources().getColor(R.color.green));
			default:
				break;
			}
			// Null until the first page change creates an animation, so a tap before any page
			// change starts no slide.
			if (MineRentFragment.this.slideAnimation != null) {
				MineRentFragment.this.slideAnimation.setFillAfter(true);
				MineRentFragment.this.slideAnimation.setDuration(300);
				MineRentFragment.this.cursor.startAnimation(slideAnimation);
			}
		}
	};
	

}
