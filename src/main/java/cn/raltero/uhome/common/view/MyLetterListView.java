/*
 * Draws a vertical strip of index letters, A to Z and "#" unless setZMList supplies others, and
 * reports the letter under the finger. onDraw divides the height evenly among the letters and
 * renders them once into a cached bitmap. onTouchEvent maps the touch's y to a letter with that
 * same height, tells the LetterSelectListener, and calls its onTouchUp when the touch ends.
 * setOnLetterTouchListener adapts an OnLetterTouchListener to that interface.
 */
package cn.raltero.uhome.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import cn.weldabex.lib.log.Logger;
import cn.raltero.uhome.R;

/**
 * 字母索引
 * 
 */
public class MyLetterListView extends View {
    
    private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    private LetterSelectListener letterListener;
    private Bitmap bitmap; // 缓存绘制好的字母
    private Paint paint; // 首次绘制时创建
    /**
     * -1 until the first draw. onTouchEvent divides by it too, so before a draw any y above 0
     * gives a negative index and is ignored.
     */
    private float letterHeight = -1; // 每个字母的高度
    
    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MyLetterListView(Context context) {
        super(context);
    }
    
    /**
     * 注册监听
     */
    public final void setLetterSelectListener(LetterSelectListener listener) {
        letterListener = listener;
    }

    /** Hears the letter touched, with its index in the list, and the touch's end. */
    public interface OnLetterTouchListener {
        void onTouchingLetterChanged(String letter, int index);

        void onTouchingEnd();
    }

    public interface LetterSelectListener {
        void onLetterChanged(String letter);

        void onTouchUp();
    }

    public final void setOnLetterTouchListener(final OnLetterTouchListener listener) {
        setLetterSelectListener(new LetterSelectListener() {
            @Override
            public void onLetterChanged(String letter) {
                // letters is read at each call, so after setZMList the index is into the new list;
                // for a letter listed twice, the first position is given.
                listener.onTouchingLetterChanged(letter, Arrays.asList(letters).indexOf(letter));
            }

            @Override
            public void onTouchUp() {
                listener.onTouchingEnd();
            }
        });
    }

    /** Shows these letters in place of A to Z (none for an empty list); they are drawn anew. */
    public final void setZMList(List<String> list) {
        // Clearing paint, bitmap and letterHeight makes the next onDraw measure and render again.
        letters = list.isEmpty() ? null : list.toArray(new String[0]);
        paint = null;
        bitmap = null;
        letterHeight = -1;
        invalidate();
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (letters == null) {
            return;
        }
        if (letterHeight == -1) {
            // Integer division: a 540 px view with 27 letters gives 20 px each, and 541 px gives
            // 20 too. The text size is that less 4, here 16.
            letterHeight = getHeight() / letters.length;
        }
        if (paint == null) {
            paint = new Paint();
            paint.setTextSize(letterHeight - 4); // 字母高度/行高
            paint.setFakeBoldText(true);
            paint.setColor(getResources().getColor(R.color.gray2)); // 字母颜色
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            Canvas artCanvas = new Canvas();
            // The bitmap is as large as the measured view; letter i is centred on x, with its
            // baseline at letterHeight * (i + 1).
            bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            artCanvas.setBitmap(bitmap);
            float x = getMeasuredWidth() / 2f;
            for (int i = 0; i < letters.length; ++i) {
                artCanvas.drawText(letters[i], x - paint.measureText(letters[i]) / 2f, letterHeight * i + letterHeight, paint); // X轴计算需要起始,而Y轴绘制则用底部
            }
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        super.onDraw(canvas);
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (letterListener == null || letters == null) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // At 20 px per letter, y = 65 gives index 3, "D" in the default list; indices outside
            // the list are dropped.
            int idx = (int) (event.getY() / (float) letterHeight);
            if (idx >= 0 && idx < letters.length) {
                letterListener.onLetterChanged(letters[idx]);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_OUTSIDE:
            Logger.info("MyLetterListView", "action up");
            letterListener.onTouchUp();
            break;
        default:
            return false;
        }
        // Returning true for down and move keeps the later events of the gesture coming to this
        // view.
        return true;
    }
}
