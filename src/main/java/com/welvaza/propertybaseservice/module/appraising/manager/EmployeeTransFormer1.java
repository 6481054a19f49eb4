/*
 * Page transformer that scales and fades ViewPager pages by how far each one sits from the pager's
 * content start. It measures this itself from the page's left edge and ignores the position
 * argument.
 */
package com.welvaza.propertybaseservice.module.appraising.manager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class EmployeeTransFormer1 implements ViewPager.PageTransformer {

    private ViewPager viewPager;
    public EmployeeTransFormer1(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = computeOffset(viewPager, page);
        if (offset >= -1 && offset <= 1) {
            // At offset 0 the page is full size and opaque. At offset 0.5, scale is 0.8 + 0.2 *
            // 0.5 = 0.9 and alpha is 0.5 + 0.5 * 0.5 = 0.75.
            float scale = 0.8f + (1 - 0.8f)* (1 - Math.abs(offset));
            float alpha = 0.5f + 0.5f * (1 - Math.abs(offset));
            // Scale the page down (between 0.8 and 1)
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(alpha);
        } else {
            page.setScaleX(0.8f);
            page.setScaleY(0.8f);
            page.setAlpha(0.5f);
        }
    }

    /**
     * The offset is the page's left edge relative to the scrolled content start, in content
     * widths. For example, width 1000, left 1500, scrollX 1000 and no padding give 0.5. The
     * division is in float, so a zero width gives infinity or NaN, which falls into the else
     * branch.
     */
    private float computeOffset(ViewPager pager, View page) {
        int contentWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        float offset = page.getLeft() - pager.getScrollX() - pager.getPaddingLeft();
        offset /= contentWidth;
        return offset;
    }

}
