/*
 * Pager adapter for ExpressHomePage with two pages whose tab titles come from string resources;
 * each page's fragment is taken from the host's fragments list at the same position.
 */
package cn.raltero.uhome.module.express.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.raltero.uhome.R;

/**
 * 左右滑动Tab控件适配类
 *
 */
public class ExpressHomePage$MyPagerAdapter extends FragmentPagerAdapter {
	
	private final String[] titles;
	
	final ExpressHomePage host;

	public ExpressHomePage$MyPagerAdapter(ExpressHomePage host, FragmentManager fm) {
		super(fm);
		this.host = host;
		titles = new String[]{host.getResources().getString(R.string.express_receivce_title),
			host.getResources().getString(R.string.express_send_title)};
				
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		
		// The host must fill fragments with at least two entries, in the same order as titles,
		// before the pager asks for pages.
		return (Fragment) this.host.fragments.get(position);
	}

}
