/*
 * Hosts the payment and bill fragments in a ViewPager with a sliding tab strip, and closes when
 * the left header button is pressed. onCreate fills the fragments list before it creates the
 * adapter, which reads that list by position.
 */
package cn.raltero.uhome.module.bill.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BaseActivity implements View.OnClickListener {
	    
	List fragments=new ArrayList();
	
	/**
	 * Only the left header button registers this listener, so any click here finishes the
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_slide_page);
				
        PagerSlidingTabStrip pager_tabs_img=(PagerSlidingTabStrip)this.findViewById(R.id.neighbor_help_tabs);
        ViewPager mPager=(ViewPager)this.findViewById(R.id.neighbor_help_viewPager);
		// Order matters: index 0 is the payment page and index 1 the bill page, matching the
		// adapter's title order and the setCurrentItem(0) default.
		fragments.add(new PaymentFragment());
		fragments.add(new BillFragment());
		FragmentManager fm=this.getSupportFragmentManager();
		BillActivity$MyPagerAdapter adapter = new BillActivity$MyPagerAdapter(this,fm);
		mPager.setAdapter(adapter);
		pager_tabs_img.setViewPager(mPager);
		mPager.setCurrentItem(0);
		adapter.notifyDataSetChanged();
		// The tab text size is read in pixels from a dimension resource.
		pager_tabs_img.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.common_txt_6));
		ImageView button = (ImageView) this.findViewById(R.id.LButton);
		button.setOnClickListener(this);
	}
		
	 @Override  
    protected void onDestroy() {   
        super.onDestroy();  
    }  


	@Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.debug("onResumeFragments", "onResumeFragments");
	}
	
      
}
