/*
 * Shows the comments and questions for one pictorial as two tabs under a sliding tab strip. The
 * pictorial id from the launching intent and one shared image loader go to both fragments. The
 * adapter reads those fragments back by position through its activity reference, and takes the tab
 * titles from its own array. The left title button closes the screen.
 */
package cn.raltero.uhome.module.bbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.PagerSlidingTabStrip;
import cn.raltero.uhome.module.bbs.fragment.PictorialCommentFragment;
import cn.raltero.uhome.module.bbs.fragment.PictorialQuizFragment;
import cn.weldabex.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PictorialCommentQuizActivity extends BaseActivity implements
		View.OnClickListener {

	List fragments = new ArrayList();

	/**
	 * Built in an instance initializer, so it exists before onCreate runs. Both fragments receive
	 * this same instance, configured with the default head portrait drawable.
	 */
	private ImageLoader imageLoader;
	{
		imageLoader = new ImageLoader(new DisplayOptions(
				R.drawable.headportrait_default_80x80, 1, ImageType.OTHERS_IMG,
				false));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.pictorial_comment_quiz);

		Intent intent = this.getIntent();

		// getStringExtra returns null when the extra is missing, and the id is passed to both
		// fragments as read.
		String pictorialId = intent
				.getStringExtra("pictorial_id");

		String pictorialName = intent
				.getStringExtra("pictorial_name");

		View inflater = this.findViewById(R.id.pictorial_commentquiz_header);

		View mRightBtn = inflater.findViewById(R.id.title);

		if (StringUtil.isEmpty(pictorialName)) {
		}

		Button mLeftBtn = (Button) inflater.findViewById(R.id.LButton);
		mLeftBtn.setOnClickListener(this);
		mLeftBtn.setText("评论详情");

		PagerSlidingTabStrip mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pictorial_tabs);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.pictorial_viewPager);

		fragments.add(new PictorialCommentFragment(this, pictorialId,
				imageLoader));

		fragments.add(new PictorialQuizFragment(this,
				pictorialId, imageLoader));

		FragmentManager fm = this.getSupportFragmentManager();

		MyPagerAdapter adapter = new MyPagerAdapter(this, fm);

		mViewPager.setAdapter(adapter);
		mTabStrip.setViewPager(mViewPager);

		mViewPager.setCurrentItem(0);
		adapter.notifyDataSetChanged();

		// Tab text size: 18 dp in pixels, for example 54 px at density 3.0.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, this.getResources()
						.getDisplayMetrics());
		mTabStrip.setTextSize(pageMargin);

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * These two titles set getCount and match the two fragments added in onCreate in the same
		 * order: comments first, then questions.
		 */
		private final String[] titles = { "评论", "提问" };
		/**
		 * Holds the activity so that getItem can read its fragments list.
		 */
		final PictorialCommentQuizActivity activity;

		public MyPagerAdapter(PictorialCommentQuizActivity activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) activity.fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

}
