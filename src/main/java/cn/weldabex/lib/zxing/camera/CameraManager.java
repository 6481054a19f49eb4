package cn.weldabex.lib.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera: opens it on the preview surface, runs the preview, hands single preview
 * frames to the decoder and knows the frame on the screen that the viewfinder draws.
 */
public final class CameraManager {
	private static CameraManager instance;

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean previewing;
	private Rect framingRect;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return instance;
	}

	/** Opens the back camera on the surface; IOException when there is no camera or surface. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setDisplayOrientation(90);
			previewSize = camera.getParameters().getPreviewSize();
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Hands the next preview frame to the handler as message `what`: obj the frame (NV21: its first
	 * width*height bytes are the luminance), arg1 its width, arg2 its height.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
				}
			});
		}
	}

	/** The square on the screen that the viewfinder frames: 5/8 of the narrow side, centred. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics screen = context.getResources().getDisplayMetrics();
			int side = Math.min(screen.widthPixels, screen.heightPixels) * 5 / 8;
			int left = (screen.widthPixels - side) / 2;
			int top = (screen.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		// a copy: the viewfinder changes the one it gets
		return new Rect(framingRect);
	}
}
