/*
 * Draws the scanner overlay on top of the camera preview, using the framing rectangle from
 * CameraManager. Each draw paints the corner marks and darkens everything outside the frame. It
 * then shows either a result bitmap or the frame border, a moving laser line and the candidate
 * points. Points come in through addPossibleResultPoint, and the redraw scheduled at the end of
 * onDraw keeps the animation running.
 */
package cn.weldabex.lib.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.weldabex.lib.LibColor;
import cn.weldabex.lib.LibDrawable;
import cn.weldabex.lib.zxing.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {
	/**
	 * Holds the laser's position between draws. Its top starts at 0, which onDraw reads as not yet
	 * placed.
	 */
	Rect scanLine = new Rect();
	private final int maskColor;
	private final int resultColor;
	private final int laserColor;
	private final int resultPointColor;
	private final int cornerColor;
	private final int frameColor;
	private final Paint paint;
	private Bitmap resultBitmap;
	/**
	 * Collects points added between draws; onDraw swaps in a fresh set and keeps the old one as
	 * lastPossibleResultPoints for one more frame.
	 */
	private Collection possibleResultPoints;
	private Collection lastPossibleResultPoints;
	private Bitmap laserBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(LibColor.viewfinder_mask);
		resultColor = resources.getColor(LibColor.result_view);
		frameColor = resources.getColor(LibColor.viewfinder_frame);
		laserColor = resources.getColor(LibColor.viewfinder_laser);
		resultPointColor = resources.getColor(LibColor.possible_result_points);
		cornerColor = resources.getColor(LibColor.viewfinder_corner);
		possibleResultPoints = new HashSet(5);
		laserBitmap = BitmapFactory.decodeResource(getResources(),
				LibDrawable.scan_laser);
	}

	public final void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	public final void addPossibleResultPoint(ResultPoint p) {
		possibleResultPoints.add(p);
	}

	public final void onDraw(Canvas canvas) 
	{
		Rect rect = CameraManager.get().getFramingRect();
		if (rect != null) 
		{
			// The frame is forced square by setting its height to its width: with left 60, right
			// 420 and top 200, the bottom becomes 560.
			rect.bottom = rect.top + (rect.right - rect.left);
			int i = canvas.getWidth();
			int j = canvas.getHeight();

			// 扫描框四角绘制
			paint.setColor(cornerColor);
			// 左上
			canvas.drawRect(rect.left, rect.top, rect.left + 7,
					rect.top + 35, paint);
			// Each corner is an L of two bars, 7 px thick and 35 px long. Some bars reach one
			// pixel past rect.right or rect.bottom because drawRect leaves out its right and
			// bottom edges.
			canvas.drawRect(rect.left, rect.top, rect.left + 35,
					rect.top + 7, paint);
			// 右上
			canvas.drawRect(rect.right - 7, rect.top, rect.right + 1,
					rect.top + 35, paint);
			canvas.drawRect(rect.right - 35, rect.top, rect.right,
					rect.top + 7, paint);
			// 左下
			canvas.drawRect(rect.left, rect.bottom - 36,
					rect.left + 7, rect.bottom + 1, paint);
			canvas.drawRect(rect.left, rect.bottom - 7, rect.left + 35,
					rect.bottom + 1, paint);
			// 右下
			canvas.drawRect(rect.right - 7, rect.bottom - 36,
					rect.right + 1, rect.bottom + 1, paint);
			canvas.drawRect(rect.right - 35, rect.bottom - 7,
					rect.right, rect.bottom + 1, paint);

			// 绘制阴影
			paint.setColor(resultBitmap != null ? resultColor : maskColor);
			// The mask is four bands: above, left of, right of and below the frame. The frame's
			// own last column and row stay clear, and the bands take resultColor while a result
			// bitmap is shown.
			canvas.drawRect(0.0F, 0.0F, i, rect.top, paint);
			canvas.drawRect(0.0F, rect.top, rect.left, rect.bottom + 1,
					paint);
			canvas.drawRect(rect.right + 1, rect.top, i, rect.bottom + 1,
					paint);
			canvas.drawRect(0.0F, rect.bottom + 1, i, j, paint);

			if (resultBitmap != null) {
				paint.setAlpha(255);
				canvas.drawBitmap(resultBitmap, rect.left,
						rect.top, paint);
			} else {
				// 绘制扫描框
				paint.setColor(frameColor);
				canvas.drawRect(rect.left, rect.top, rect.right + 1,
						rect.top + 2, paint);
				canvas.drawRect(rect.left, rect.top + 2, rect.left + 2,
						rect.bottom - 1, paint);
				canvas.drawRect(rect.right - 1, rect.top, rect.right + 1,
						rect.bottom - 1, paint);
				canvas.drawRect(rect.left, rect.bottom - 1, rect.right + 1,
						rect.bottom + 1, paint);
				// 绘制激光线
				paint.setColor(laserColor);
				// The laser line steps down 3 px per draw and restarts near the bottom. With top
				// 200 and bottom 560 it starts at 203, steps to 206, 209 and so on, and restarts
				// once top+3 reaches 550.
				if (scanLine.top == 0 || scanLine.top + 3 >= rect.height() + rect.top - 10) 
				{
					scanLine.top = rect.top + 3;
				} 
				else 
				{
					scanLine.top += 3;
				}
				scanLine.left = rect.left;
				scanLine.right = rect.right;
				scanLine.bottom = scanLine.top + 20;
				canvas.drawBitmap(laserBitmap, null, scanLine,paint);
				// 绘制结果点
				Collection possibleResultPoints = this.possibleResultPoints;
				Collection lastPossibleResultPoints = this.lastPossibleResultPoints;
				// An empty set clears the faded batch, so old points vanish on the first draw that
				// brings no new ones.
				if (possibleResultPoints.isEmpty()) {
					this.lastPossibleResultPoints = null;
				} else {
					this.possibleResultPoints = new HashSet(5);
					this.lastPossibleResultPoints = possibleResultPoints;
					paint.setAlpha(255);
					paint.setColor(resultPointColor);
					for (ResultPoint point : (Collection<ResultPoint>) possibleResultPoints) {
						canvas.drawCircle(rect.left + point.getX(),
								rect.top + point.getY(), 6F, paint);
					}
				}
				// The previous batch is drawn again at half alpha and radius 3, which leaves a
				// short trail behind the current points.
				if (lastPossibleResultPoints != null) {
					paint.setAlpha(127);
					paint.setColor(resultPointColor);
					for (ResultPoint point : (Collection<ResultPoint>) lastPossibleResultPoints) {
						canvas.drawCircle(rect.left + point.getX(),
								rect.top + point.getY(), 3F, paint);
					}
				}
				// Redrawing only the frame region every 20 ms drives the laser animation. While a
				// result bitmap is shown, no redraw is scheduled.
				postInvalidateDelayed(20L, rect.left,rect.top, rect.right, rect.bottom);
			}
		}
	}
}
