/*
 * Makes the list measure tall enough for all its rows. onMeasure swaps the height spec for AT_MOST
 * Integer.MAX_VALUE >> 2, the largest size a spec holds, since its top two bits store the mode.
 */
package cn.raltero.uhome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 自定义ExpandableListView, 高度不受限制以显示所有内容
 */
public class CustomExpandableListView extends ExpandableListView {
    
    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
}
