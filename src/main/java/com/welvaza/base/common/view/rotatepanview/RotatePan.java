/*
 * Draws a prize wheel and spins it to a chosen sector. setData stores the items and styling, then
 * loadWheel hands a DataLoader to a thread pool, which collects each sector's text and icon. Once
 * the measured size is known, it renders the whole wheel into one cached bitmap. A handler on the
 * thread that created the view then marks it ready, redraws and notifies the listener. onDraw only
 * rotates and draws that bitmap by the shared rotation angle, which rotateTo animates and
 * currentIndex maps back to a sector index.
 */
package com.welvaza.base.common.view.rotatepanview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

import cn.weldabex.lib.log.Logger;
import cn.raltero.framework.thread.ThreadPoolManager;

/**
 * T is bounded by WheelItem so the loader can read text, image url and image resource from every
 * item.
 */
public class RotatePan<T extends RotatePan.WheelItem> extends View {

    public enum ImageSource {
        RES, URL
    }

    /**
     * 转盘上每个扇区的数据
     */
    public interface WheelItem {
        Object getValue();

        String getImageUrl();

        int getImageRes();

        String getText();
    }

    /**
     * Content size from onMeasure with padding removed; the wheel bitmap is built only when both
     * are positive.
     */
    int width;
    int height;
    private List<T> models;

    private String[] texts;
    private Bitmap[] bitmaps;
    private int textSize;
    private String[] colors;

    private int iconSize;
    private float textRatio;//文字所在位置占半径的比例
    private float iconRatio;//图标所在位置占半径的比例
    private int loadSize;//网络图片加载失败时使用的默认图片资源
    private int count;//扇区的个数
    private Bitmap wheelBitmap;

    private int sectorAngle;//扇区的角度，等于360/count
    private int startOffset;//起始偏移，等于扇区角度的一半

    //转盘就绪和动画结束时的回调
    private WheelListener endListener;
    //数据源是本地还是网络
    private ImageSource sourceType = ImageSource.URL;
    /**
     * Cleared when a load starts and set only by the handler after the wheel bitmap exists; onDraw
     * draws nothing while it is false, and onSizeChanged retries the load.
     */
    private boolean ready = false;

    /**
     * Throws for a null or empty list, then restarts the asynchronous build with the new styling.
     * colors needs entries at indexes 0 to 4, because drawWheel reads them for the dividers, the
     * sector fills and the text.
     */
    public void setData(List<T> model, ImageSource sourceType, String[] colors,int textSize,int iconSize,float textRatio,float iconRatio,int loadSize){
        if (model == null || model.size() == 0) {
            throw new NullPointerException("models can't be null or empty");
        }
        this.models = model;
        this.sourceType = sourceType;
        this.colors=colors;
        this.textSize=textSize;
        this.iconSize=iconSize;
        this.textRatio=textRatio;
        this.iconRatio=iconRatio;
        this.loadSize=loadSize;
        loadWheel();
    }

    public interface WheelListener {
        void onWheelReady();

        /**
         * rotateTo calls this when a spin ends, passing the landing index and the model item at
         * that index.
         */
        void onWheelStopped(int index, Object value);
    }

    public RotatePan(Context context) {
        this(context, null);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        // models is still null at construction, so this call starts nothing; the real load begins
        // from setData.
        loadWheel();
    }

    /**
     * 异步加载大转盘数据
     */
    private void loadWheel() {
        if (models != null && models.size() > 0) {
            ready = false;
            //异步加载数据
            ThreadPoolManager.getInstance().execute(new DataLoader(new LoadCallback() {
                @Override
                public void prepare() {
                    // Skips the build when the view has not been measured; onSizeChanged calls
                    // loadWheel again while ready is false, so the wheel is built after layout.
                    if (width > 0 && height > 0) {
                        wheelBitmap = drawWheel(width, height,textRatio,iconRatio,texts,colors,bitmaps);
                        // The bitmap is produced on the worker thread, and the message moves the
                        // ready flag, the invalidate and the listener call onto the handler's
                        // thread.
                        handler.sendEmptyMessage(0);
                    }
                }
            }));
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view; any message, whatever its
     * content, marks the wheel ready.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ready = true;
            invalidate();
            if (endListener != null) {
                endListener.onWheelReady();
            }
        }
    };

    /**
     * 当前旋转角度所在扇区的索引，未旋转时返回-1
     */
    private int currentIndex() {
        // A rotation of exactly 0 counts as not yet spun. rotateTo then aims from the top at the
        // middle of the target sector instead of moving relative to a sector.
        if (rotation == 0) {
            return -1;
        }

        // Normalizes rotation to 0..359 and writes it back. The wheel turns clockwise, so larger
        // angles reach lower indices. With 6 sectors and rotation 90: 90 * 6 / 360 =
        // 1, so the index is 6 - 1 - 1 = 4.
        rotation = (rotation % 360 + 360) % 360;
        return count - 1 - rotation * count / 360;
    }

    private int targetDegree(int index) {
        // Angle that brings the middle of sector index under the top. Sector i is drawn starting i
        // sectors clockwise from the top, so whole sectors plus half a sector are needed. Example:
        // count 6, index 2 gives 180 + 30 = 210, and currentIndex maps 210 back to 2.
        return Math.round(360f * (count - 1 - index) / count + 180f / count);
    }

    /**
     * 转到奖品对应的id
     */
    public void rotateToId(String id) {
        // Compares id with each item's value as a string and spins to the first match; with no
        // match the wheel stays still.
        int size = models.size();
        for (int i = 0; i < size; i++) {
            if (id.equals(String.valueOf(models.get(i).getValue()))) {
                rotateTo(i);
                return;
            }
        }
    }

    /**
     * 转到指定索引位置
     */
    public void rotateTo(int index) {
        int current = currentIndex();
        int toDegree = 0;
        if (current == -1) {
            toDegree = targetDegree(index);
        } else {
            // Later spins turn forward from the current angle to the middle of the target
            // sector. When index is above current, the turn wraps forward past sector 0: count 6,
            // current 1, index 4 gives 60 * 3 = 180.
            if (index > current) {
                toDegree = targetDegree(index) - rotation + 360;
            } else if (index == current) {
                toDegree = 0;
            } else {
                // A lower index has a larger target angle than the current one, so the difference
                // is positive without wrapping.
                toDegree = targetDegree(index) - rotation;
            }
        }


        // Three extra full turns are always added. From rest to index 2 of 6, the animator runs
        // from 0 to 1080 + 210 = 1290.
        int degrees = 1080 + toDegree;
        // toDegree / 360 is integer division, so a toDegree of 210 adds nothing and the spin lasts
        // 2400 ms.
        long duration = (3 + toDegree / 360) * 800;
        // Adding the resting angle makes the animation continue from where the wheel stopped
        // instead of jumping.
        degrees += rotation;
        final ValueAnimator animator = ValueAnimator.ofInt(rotation, degrees);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // The animated value grows past 360; only the normalized angle is stored, so
                // drawing and currentIndex always see 0..359.
                rotation = (value % 360 + 360) % 360;
                ViewCompat.postInvalidateOnAnimation(RotatePan.this);
            }
        });
        //动画结束时的监听
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endListener != null) {
                    // Maps the final angle back to the sector under the top, the inverse of
                    // targetDegree.
                    int index = currentIndex();
                    endListener.onWheelStopped(index, models.get(index));
                }
            }
        });
        animator.start();
    }

    /**
     * 监听动画结束事件
     */
    public void setAnimationEndListener(final WheelListener listener) {
        this.endListener = listener;
    }

    private int rotation = 0;

    private Context context;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Padding is excluded so the wheel fits the content box; onDraw offsets the bitmap by the
        // left and top padding.
        width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!ready) {
            loadWheel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (models == null && count == 0) {
            return;
        }

        if (ready) {
            // Rotates around the centre of the wheel bitmap, draws the prebuilt wheel, then rotates
            // back so later drawing on this canvas is not turned.
            canvas.rotate(rotation, getPaddingLeft() + wheelBitmap.getWidth() / 2f, wheelBitmap.getHeight() / 2f + getPaddingTop());
            canvas.drawBitmap(wheelBitmap, getPaddingLeft(), getPaddingTop(), new Paint());
            canvas.rotate(-rotation, getPaddingLeft() + wheelBitmap.getWidth() / 2f, wheelBitmap.getHeight() / 2f + getPaddingTop());
        }
    }

    /**
     * 异步加载转盘
     */
    public class DataLoader implements Runnable {

        LoadCallback callback;

        public DataLoader(LoadCallback loadCallback) {
            callback = loadCallback;
        }

        @Override
        public void run() {

            if (models != null && models.size() > 0) {
                // count is set here, on the worker thread. The integer division below means 7
                // sectors give a sectorAngle of 51 and a startOffset of 25.
                count = models.size();
            }

            // Resetting rotation makes the next rotateTo treat the wheel as unspun and aim from
            // the top.
            rotation = 0;

            //每个扇形区域的角度
            sectorAngle = 360 / count;
            //开始偏移
            startOffset = sectorAngle / 2;

            texts = new String[count];
            bitmaps = new Bitmap[count];
            // RES items load their resource icon. URL items with an empty url also use their
            // resource, and a failed download falls back to loadSize.
            for (int i = 0; i < count; i++) {
                texts[i] = models.get(i).getText();
                T item = models.get(i);
                if (sourceType == ImageSource.RES) {
                    bitmaps[i] = BitmapLoader.loadResourceBitmap(getResources(), item.getImageRes(), iconSize);
                } else if (sourceType == ImageSource.URL) {
                    if (!TextUtils.isEmpty(item.getImageUrl())) {
                        bitmaps[i] = BitmapLoader.loadBitmapScaled(getContext(), item.getImageUrl(), iconSize, loadSize);
                    } else {
                        bitmaps[i] = BitmapLoader.loadResourceBitmap(getResources(), item.getImageRes(), iconSize);
                    }
                }
            }
            // The callback runs on this worker thread, so the wheel bitmap is drawn off the main
            // thread.
            callback.prepare();
        }
    }

    /**
     * 异步加载回调
     */
    public interface LoadCallback {
        void prepare();
    }

    /**
     * 画大转盘
     * @param width 宽度
     * @param height 高度
     * @param textRatio 文字占半径的百分比
     * @param iconRatio 图标占半径的百分比
     * @param texts 文字
     * @param colors 颜色
     * @param bitmaps 图片资源
     * @return 大转盘的bitmap对象
     */
    public Bitmap drawWheel(int width,int height,float textRatio,float iconRatio,String[] texts,String[] colors,Bitmap[] bitmaps){
        int sectors = bitmaps.length;//总扇区个数
        //获取扇形的角度
        float sweepAngle = 360.0f / sectors;

        //画文字
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(2);


        //画图标
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //半径
        int l = Math.min(width, height);
        // The wheel is a square with side equal to the smaller dimension. A 300 by 400 content box
        // gives l 300 and r 150, so a textRatio of 0.8 places text at radius 120.
        int r = l / 2;
        int textRadius = (int) (r * textRatio);
        Logger.i("TAG", "l:"+l);
        Bitmap bitmap = Bitmap.createBitmap(l, l, Bitmap.Config.ARGB_4444);
        //新建画布
        Canvas canvas = new Canvas(bitmap);
        int iconRadius = (int) (r * iconRatio);
        //定义绘制的范围
        RectF oval = new RectF(0, 0, l, l);

        //画组成大转盘的每个扇形
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setAntiAlias(true);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setAntiAlias(true);
        // Even sectors use fill colors[1] and text colors[2], odd sectors use fill colors[3] and
        // text colors[4], and colors[0] strokes the dividers. An odd count puts two even-coloured
        // sectors side by side at the top.
        paint1.setColor(Color.parseColor(colors[1]));
        paint2.setColor(Color.parseColor(colors[3]));
        Paint lPaint = new Paint();
        lPaint.setStyle(Paint.Style.STROKE);
        lPaint.setColor(Color.parseColor(colors[0]));
        lPaint.setStrokeWidth(2);
        lPaint.setAntiAlias(true);
        for (int i = 0; i < sectors; i++) {
            if (i % 2 == 0) {
                // drawArc measures angles clockwise from the positive x axis, so -90 starts sector
                // 0 at the top, and later sectors follow clockwise.
                canvas.drawArc(oval, -90 + i * sweepAngle, sweepAngle, true, paint1);
            } else {
                canvas.drawArc(oval, -90 + i * sweepAngle, sweepAngle, true, paint2);
            }
        }

        //画每个扇区的文字
        for (int i = 0; i < sectors; i++) {
            // The icon centre lies on the sector's bisector at iconRadius from the centre; with 6
            // sectors, sector 0 bisects at -60 degrees.
            final float angle = -90 + (i * sweepAngle) + sweepAngle / 2;

            float x = (float) (r + iconRadius * Math.cos(Math.toRadians(angle)));
            float y = (float) (r + iconRadius * Math.sin(Math.toRadians(angle)));

            //要转化成角度
            final float angle2 = (i * sweepAngle) + sweepAngle / 2;

            //小图标要旋转角度
            canvas.rotate(angle2, x, y);
            //图标居中显示
            canvas.drawBitmap(bitmaps[i], x - iconSize / 2, y - iconSize / 2, bitmapPaint);
            // Rotating back around the same point restores the canvas. Each icon is turned only by
            // its own bisector angle, with its top pointing outward from the centre.
            canvas.rotate(-angle2, x, y);
            if (i % 2 == 0) {
                textPaint.setColor(Color.parseColor(colors[2]));
            } else {
                textPaint.setColor(Color.parseColor(colors[4]));
            }

            //根据路径绘制文字
            Path path=new Path();
            // Text runs along the chord between the sector's two edges at textRadius; with 6
            // sectors that chord is as long as textRadius itself.
            path.moveTo((float) (r + textRadius * Math.cos(Math.toRadians(-90 + (sweepAngle * i)))), (float) (r + textRadius * Math.sin(Math.toRadians(-90 + (sweepAngle * i)))));
            path.lineTo((float) (r + textRadius * Math.cos(Math.toRadians(-90 + (sweepAngle * (i + 1))))), (float) (r + textRadius * Math.sin(Math.toRadians(-90 + (sweepAngle * (i + 1))))));

            // The chord length is 2 * textRadius * sin(half sweep). hOffset is half of that minus
            // half the text width, which centres the text along the chord.
            float stringWidth = textPaint.measureText(texts[i]);
            //hOffset为路径起始的偏移量
            float hOffset = (float)((float) (textRadius * Math.sin(Math.toRadians(sweepAngle / 2))*2)/ 2 - stringWidth / 2);
            Logger.i("hOffset ",""+hOffset);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawTextOnPath(texts[i], path, hOffset, 0, textPaint);

            //画每个扇形之间的分割线
            Path path2 = new Path();
            // Each divider runs from the centre to the sector's end edge, so sector i draws the
            // line between i and i + 1, and the last sector's line closes at the top.
            path2.moveTo(r, r);
            path2.lineTo((float)(r + r * Math.cos(Math.toRadians(-90 + (sweepAngle * (i + 1))))), (float)(r + r * Math.sin(Math.toRadians(-90 + (sweepAngle * (i + 1))))));
            canvas.drawPath(path2, lPaint);
        }
        return  bitmap;
    }

}
