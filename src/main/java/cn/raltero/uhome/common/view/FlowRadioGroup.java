/*
 * Places radio buttons left to right and wraps to a new line when the next one would pass the
 * group's width. onMeasure measures each visible child at its own size and walks them once to find
 * the total height. onLayout repeats the same walk on the measured sizes to place them, so the two
 * must keep the same wrapping rule. Gone children take no space.
 */
package cn.raltero.uhome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 自定义单选组控件，解决由于显示内容过多无法一行显示而不能正确布局各个单选按钮的控件。
 * 
 * 对内容过多无法显示在一行的单选按钮做换行处理
 * 
 */
public class FlowRadioGroup extends RadioGroup {
    
    public FlowRadioGroup(Context context) {
        super(context);
    }
    
    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childNum = getChildCount();
        int currentRowLineWidth = 0;
        int currentRowLine = 0;
        int childNewHeight;
        
        for (int i = 0; i < childNum; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                LayoutParams layoutParam = (LayoutParams) childView.getLayoutParams();
                // Widths and heights include the right and bottom margins; left and top margins
                // are not used.
                int childWidth = childView.getMeasuredWidth() + layoutParam.rightMargin;
                int childHeight = childView.getMeasuredHeight() + layoutParam.bottomMargin;
                currentRowLineWidth += childWidth;// 不断累计当行行宽
                childNewHeight = (currentRowLine) * childHeight + childHeight;
                
                // 换行处理
                if (currentRowLineWidth > r - l) {
                    currentRowLine += 1;// 换行后，总行高 = (当前行 * 单项高度) + 当前Child高度
                    childNewHeight = (currentRowLine) * childHeight + childHeight;
                    currentRowLineWidth = childWidth;// 换行视为新行开始, 总行宽 当前宽度 失效， 赋值为 新行第一个childWidth宽
                }
                // Left is the line's width before this child; right and bottom leave out the
                // margins, so those stay as gaps.
                childView.layout(currentRowLineWidth - childWidth, childNewHeight - childHeight, currentRowLineWidth - layoutParam.rightMargin,
                        childNewHeight - layoutParam.bottomMargin);
            }
            
        }
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int childNum = getChildCount();
        int currentRowLineWidth = 0;// 总行宽
        int currentRowLine = 0;// 行编号
        int currentRowHeight = 0;// 总行高
        int childNewHeight;// 换行后的Child新高度
        for (int i = 0; i < childNum; i++) {
            View childView = getChildAt(i);
            
            if (childView.getVisibility() != View.GONE) {
                // A spec of 0 is UNSPECIFIED with size 0, so each child takes the size it wants.
                childView.measure(0, 0); // 按子控件自身大小测量
                LayoutParams layoutParam = (LayoutParams) childView.getLayoutParams();
                
                int childWidth = childView.getMeasuredWidth() + layoutParam.rightMargin;// 宽度加右边距
                int childHeight = childView.getMeasuredHeight() + layoutParam.bottomMargin;// 高度加底部边距
                currentRowLineWidth += childWidth;// 不断累计当行行宽
                childNewHeight = (currentRowLine) * childHeight + childHeight;
                currentRowHeight = childNewHeight;// 总行高 = (当前行 * 单项高度) + 当前Child高度
                
                // 换行处理
                if (currentRowLineWidth > widthSize) {
                    currentRowLine += 1;// 行号加一
                    // Each line's height is taken from the current child, so the total is (line
                    // number + 1) times the last child's height; with no visible child it is 0.
                    currentRowHeight = (currentRowLine) * childHeight + childHeight;// 换行后，总行高 = (当前行 * 单项高度) + 当前Child高度
                    currentRowLineWidth = childWidth;// 换行视为新行开始, 总行宽 当前宽度 失效， 赋值为 新行第一个childWidth宽
                }
            }
        }
        
        // The width is whatever the spec offers, and the height ignores the spec's mode.
        int w = widthSize;// 外部预设推荐尺寸
        int h = currentRowHeight;// 内部自适应高度
        setMeasuredDimension(w, h);
    }
}
