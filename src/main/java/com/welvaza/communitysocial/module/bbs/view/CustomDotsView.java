/*
 * Row of indicator dots built and updated by the caller. setDotCount clears the row and adds that
 * many ImageViews, each with an x10 left margin, then marks the first one selected.
 * setSelectDotsByIndex switches the child at the given index to the yuandian_gl drawable and every
 * other child to yuandian. The view therefore assumes all its children are the ImageViews that
 * setDotCount adds.
 */
package com.welvaza.communitysocial.module.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaza.communitysocial.CommunitySocialR.DimenRes;
import com.welvaza.communitysocial.CommunitySocialR.DrawableRes;

public class CustomDotsView extends LinearLayout {
	private Context context;


    public CustomDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public CustomDotsView(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * An index that is negative or not below getChildCount matches no child, so every dot shows
     * the unselected drawable.
     */
    public void setSelectDotsByIndex(int index) {
    	for (int i = 0; i < getChildCount(); i++) {
    		// Casts each child unchecked, so any child that is not an ImageView throws
    		// ClassCastException.
    		ImageView img = (ImageView) getChildAt(i);
    		if (i == index) {
    			img.setImageResource(DrawableRes.yuandian_gl);
    		} else {
    			img.setImageResource(DrawableRes.yuandian);
    		}
    	}
    }
    
    /**
     * Calling this again replaces the old dots instead of appending. A count of 0 or less leaves
     * the row empty, and the select call below then has nothing to change.
     */
    public void setDotCount(int count) {
    	removeAllViews();
    	
    	for (int i = 0; i < count; i++) {
    		ImageView v = new ImageView(context);
    		v.setScaleType(ImageView.ScaleType.CENTER);
    		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
    				LayoutParams.WRAP_CONTENT);
    		// Every dot, including the first, gets the same left margin and no right margin, so
    		// the row starts with one gap. For example, 3 dots give 3 gaps of x10.
    		params.setMargins((int)context.getResources().getDimensionPixelSize(DimenRes.x10), 
    				0, 0, 0);
			v.setLayoutParams(params);
    		addView(v);
    	}
    	// Without this call, new dots would have no image at all until a caller selected one.
    	setSelectDotsByIndex(0);
    }
}
