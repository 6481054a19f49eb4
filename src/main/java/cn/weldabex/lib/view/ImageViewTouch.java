/*
 * Shows a picture through its own matrix. fit resets the picture to fill the view, centred,
 * whenever the picture or the view size changes. Pinch gestures scale it about the fingers, and
 * one-finger moves shift it while zoomed in. The zoom field tracks the scale relative to the
 * fitted picture so zoomBy can clamp it, and every fit resets it to 1.
 */
package cn.weldabex.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that fits the view and can be zoomed (pinch, 1x to 4x) and moved with a finger.
 */
public class ImageViewTouch extends ImageView {
	static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private float zoom = 1f;
	private float lastX, lastY;
	private final ScaleGestureDetector scaleDetector;

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setSrcBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Shows the whole picture, centred, at zoom 1. */
	private void fit() {
		Drawable drawable = getDrawable();
		// matrix is null while ImageView's constructor sets a picture from the layout
		if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0) {
			// Before layout, or for a picture with no intrinsic size such as a plain colour,
			// nothing is set; onSizeChanged runs fit again once the view has a size.
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	float getZoom() {
		return zoom;
	}

	/** Zooms about a point, kept between 1x and MAX_ZOOM. */
	void zoomBy(float factor, float x, float y) {
		// Example: at zoom 3, a factor of 1.5 asks for 4.5, which is capped to 4, so the matrix
		// scales by 4/3. Pinching in stops at the fitted size.
		float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		matrix.postScale(target / zoom, target / zoom, x, y);
		zoom = target;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags only while zoomed in and not pinching, so the fitted picture stays put and a
			// pinch does not also pan.
			if (!scaleDetector.isInProgress() && zoom > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			// Updated even when nothing moved, so the next drag step starts from the finger's
			// current spot.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, tracking moves to another finger so the next move does not
			// jump: if the lifted finger is at index 0, index 1 is used, otherwise index 0.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		}
		// Always true, so the view keeps getting the rest of the gesture.
		return true;
	}
}
