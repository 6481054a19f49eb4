/*
 * Shrinks the font of a single text view while drawing, until the text fits between the left and
 * right padding. onDraw lets TextView draw first, then measures the text with a copy of the view's
 * paint. It lowers the size one pixel at a time and applies the result in pixels, so later draws
 * use the fitted size.
 */
package cn.raltero.uhome.common.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView计算绘制的文字大小
 * 
 */
public class AutoZoomTextView extends TextView {
	private float fittedTextSize;
	// 画笔，画笔属性是在View的基础上对待画内容的一些描述，例如颜色、线条的粗细、要不要动画、是写effect（特效）等等
	// 我们把它理解为手中的画笔。
	// Canvas对象来进行实际的绘图，它相当于手中的纸。
	private Paint paint;

	public AutoZoomTextView(Context context) {
		super(context);
	}

	public AutoZoomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoZoomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* 逐步缩小字体，直到文本宽度不超过可用宽度 */
    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        String text = getText().toString();  
        int width = getWidth();  
        if (width > 0) {  
        	// A copy is measured so that trying smaller sizes leaves the view's own paint alone
        	// until the final setTextSize.
        	paint = new Paint();
			paint.set(getPaint());
            int availableWidth = width - this.getPaddingLeft() - this.getPaddingRight();  
            float[] widths = new float[text.length()];  
            Rect bounds = new Rect();  
            // The first check uses the tight ink bounds of the text, but each pass of the loop
            // sums the advance widths instead.
            paint.getTextBounds(text, 0, text.length(), bounds); 
            int tw = bounds.width(); 
            fittedTextSize = getTextSize();  
            // Example: text 120 px wide with 100 px available loses 1 px of size per pass until
            // the summed widths are at most 100.
            while (tw > availableWidth) {  
                fittedTextSize = fittedTextSize - 1;  
                paint.setTextSize(fittedTextSize);
                paint.getTextWidths(text, widths);
                float sum = 0;
                for (float w : widths) {
                    sum += w;
                }
                tw = (int) sum;  
            } 
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize);  
        } 
    }  
}
