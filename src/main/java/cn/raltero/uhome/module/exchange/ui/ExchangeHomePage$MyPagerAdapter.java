/*
 * Feeds the two-tab pager of ExchangeHomePage. The page count comes from the titles array, which
 * holds two empty titles. Each position is served from the host activity's fragments list, so that
 * list must already hold at least two fragments when the adapter is set.
 */
package cn.raltero.uhome.module.exchange.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ExchangeHomePage$MyPagerAdapter extends FragmentPagerAdapter
{
  final ExchangeHomePage page;
  private final String[] titles;

  public ExchangeHomePage$MyPagerAdapter(ExchangeHomePage page, FragmentManager manager)
  {
    super(manager);
    this.page = page;
    String[] pageTitles = new String[2];
    pageTitles[0] = "";
    pageTitles[1] = "";
    this.titles = pageTitles;
  }

  public CharSequence getPageTitle(int position)
  {
    return this.titles[position];
  }

  public int getCount()
  {
    return this.titles.length;
  }

  public Fragment getItem(int position)
  {
    return ((Fragment)this.page.fragments.get(position));
  }
}
