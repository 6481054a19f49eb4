/*
 * Shows the user's own exchange activity as two tabs, wanted and released, in a nested ViewPager
 * whose pages are child fragments. onCreateView sizes and places the sliding cursor under the
 * first tab. It then attaches MainMyExchangeFragment$MyOnPageChangeListener, which uses the
 * package-visible fields tab1, tab2, cursor, slideAnimation, initialOffset, cursorWidth and
 * currentIndex to animate the cursor when the page changes. Tapping a tab label switches pages,
 * and onDetach clears the support Fragment's child manager field through reflection.
 */
package cn.raltero.uhome.module.exchange.ui;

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
 * 我的置换信息
 */
public class MainMyExchangeFragment extends BaseFragment {
	TextView tab1;
	TextView tab2;
	ImageView cursor;
	ViewPager pager;
	TranslateAnimation slideAnimation;
	
	int initialOffset = 0;
	int cursorWidth;
	int currentIndex = 0;

	LocalActivityManager localActivityManager;

	private View rootView;
	private ViewPagerAdapter pagerAdapter;
	private ArrayList fragmentList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_viepager, container, false);
		pager = (ViewPager) rootView.findViewById(R.id.pager);

		tab1 = (TextView) rootView.findViewById(R.id.text_1);
		tab2 = (TextView) rootView.findViewById(R.id.text_2);
		cursor = (ImageView) rootView.findViewById(R.id.cursor);

		tab1.setText(R.string.exchange_iwant);
		tab2.setText(R.string.exchange_irelease);
		tab1.setOnClickListener(tabClickListener);
		tab2.setOnClickListener(tabClickListener);
		localActivityManager = new LocalActivityManager(getActivity(), true);
		// The local activity manager receives the saved state here, and the page listener resumes
		// it on each page selection.
		localActivityManager.dispatchCreate(savedInstanceState);
		
		tab1.setTextColor(getResources().getColor(R.color.green));
		
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.nav_slidar).getWidth();// 获取滑动条图片的宽度
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		
		int screenW = dm.widthPixels;
		// Centers the cursor within the left half of the screen: a 1080-pixel screen and a
		// 200-pixel cursor give (540 - 200) / 2 = 170.
		initialOffset = (screenW / 2 - cursorWidth) / 2;
	
		Matrix matrix = new Matrix();
		matrix.postTranslate(initialOffset, 0);
		// Sets the cursor's starting x position; later moves come only from TranslateAnimation.
		cursor.setImageMatrix(matrix);

		fragmentList = new ArrayList();
		fragmentList.add(new OtherExchangeListFragment());
		fragmentList.add(new MyExchangeListFragment());

		// Uses the child fragment manager because these pages live inside this fragment rather
		// than directly in the activity.
		pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		
		// Must come after initialOffset and cursorWidth are set, because the listener computes its
		// offset in its constructor.
		pager.setOnPageChangeListener(new MainMyExchangeFragment$MyOnPageChangeListener(this));
		
		return rootView;
	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both labels go white and the tapped one green; when the page changes, the page
			// listener then recolors them gray and green.
			tab1.setTextColor(getResources().getColor(android.R.color.white));
			tab2.setTextColor(getResources().getColor(android.R.color.white));
			((TextView) v).setTextColor(getResources().getColor(R.color.green));
			if (v == tab1) {
				pager.setCurrentItem(0);
			} else if (v == tab2) {
				pager.setCurrentItem(1);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Clears the support Fragment's private mChildFragmentManager after detach, so the
			// next getChildFragmentManager call builds a new manager. If the field is absent or
			// inaccessible, detach fails with a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
