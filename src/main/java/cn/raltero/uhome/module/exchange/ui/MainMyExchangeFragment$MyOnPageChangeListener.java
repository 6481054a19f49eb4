/*
 * Moves the underline cursor of MainMyExchangeFragment and recolors its two tab labels when the
 * inner pager changes page, reading and writing that fragment's fields directly. startOffset is
 * the cursor's x position under the second tab. With a 1080-pixel screen and a 200-pixel cursor,
 * initialOffset is 170 and startOffset is 170*2+200 = 540.
 */
package cn.raltero.uhome.module.exchange.ui;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

import cn.raltero.uhome.R;

public class MainMyExchangeFragment$MyOnPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final MainMyExchangeFragment fragment;
  int startOffset;

  public MainMyExchangeFragment$MyOnPageChangeListener(MainMyExchangeFragment fragment)
  {
    this.fragment = fragment;
    // This is computed once, at construction, so initialOffset and cursorWidth must be set before
    // this listener is created.
    this.startOffset = (fragment.initialOffset * 2 + fragment.cursorWidth);
  }

  public void onPageScrollStateChanged(int state)
  {
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  public void onPageSelected(int position)
  {
    this.fragment.localActivityManager.dispatchResume();
    switch (position)
    {
    case 0:
      // A new animation is built only when the page changes from the other index; otherwise
      // slideAnimation keeps whatever it last held.
      if (this.fragment.currentIndex == 1)
        this.fragment.slideAnimation = new TranslateAnimation(this.startOffset, 0.0F, 0.0F, 0.0F);
      this.fragment.tab1.setTextColor(this.fragment.getResources().getColor(R.color.green));
      this.fragment.tab2.setTextColor(this.fragment.getResources().getColor(R.color.gray));
      break;
    case 1:
      if (this.fragment.currentIndex == 0)
        this.fragment.slideAnimation = new TranslateAnimation(this.fragment.initialOffset, this.startOffset, 0.0F, 0.0F);
      this.fragment.tab1.setTextColor(this.fragment.getResources().getColor(R.color.gray));
      this.fragment.tab2.setTextColor(this.fragment.getResources().getColor(R.color.green));
      break;
    default:
      break;
    }
    // currentIndex is updated before animating, so the next selection compares against this page.
    this.fragment.currentIndex = position;
    // fillAfter keeps the cursor at its end position once the 300 ms slide finishes.
    this.fragment.slideAnimation.setFillAfter(true);
    this.fragment.slideAnimation.setDuration(300L);
    this.fragment.cursor.startAnimation(this.fragment.slideAnimation);
  }
}
