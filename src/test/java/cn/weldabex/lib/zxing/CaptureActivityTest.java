/*
 * Drives the QR scan screen end to end under Robolectric. openScanner starts CaptureActivity and
 * its camera preview, frame paints an NV21 preview frame at the camera's size, and scan pushes
 * that frame through the camera's preview callback, pumps the main looper until the activity
 * finishes and reads back the ScanResult. frame reads the preview size from the camera field that
 * openScanner fills, so openScanner must run first. The tests pin how decoded text is split into
 * action, data and extra.
 */
package cn.weldabex.lib.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;

import cn.weldabex.lib.LibId;
import cn.weldabex.lib.zxing.activity.CaptureActivity;
import cn.weldabex.lib.zxing.activity.ScanResult;
import cn.weldabex.lib.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	/**
	 * Set by openScanner. The tests read its finishing state and its result intent.
	 */
	private CaptureActivity activity;
	/**
	 * The Camera held in a private field of the CameraManager singleton, fetched by reflection so
	 * frames can be pushed through its shadow.
	 */
	private Camera camera;

	/** Opens the scan screen and its camera on the preview surface. */
	private void openScanner() throws Exception {
		// silent ringer: no beep (Robolectric's player can't open a sound from a file descriptor)
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView preview = activity.findViewById(LibId.preview_view);
		// surfaceCreated is called directly with the preview's holder, and the assertion below
		// requires that this leaves the camera previewing.
		activity.surfaceCreated(preview.getHolder());
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		camera = (Camera) field.get(CameraManager.get());
		assertTrue(shadowOf(camera).isPreviewing());
	}

	/** A preview frame (NV21) of the camera's size: blank, or showing a QR code of the text. */
	private byte[] frame(String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 is a full-size luma plane followed by a half-size interleaved chroma plane, so it
		// takes width*height*3/2 bytes; a 640x480 preview gives 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Filling every byte with 0xFF makes the luma plane white, which is the blank frame
		// returned when text is null.
		Arrays.fill(frame, (byte) 0xFF);
		if (text != null) {
			// The code is encoded at the full preview size so that each matrix cell maps onto
			// exactly one luma byte.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					// Only the first width*height bytes, the luma plane, are written: dark modules
					// become 0 and the rest stay 0xFF, while the chroma bytes are left at 0xFF.
					frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xFF;
				}
			}
		}
		return frame;
	}

	private ScanResult scan(String text) throws Exception {
		openScanner();
		shadowOf(camera).invokePreviewCallback(frame(text));
		// Each round sleeps to give the decoder time and then drains the main looper so that
		// posted results run. There are up to 300 rounds of 10 ms, and the loop stops early once
		// the activity finishes.
		for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The ScanResult travels as a Serializable extra under the key "result".
		return (ScanResult) shadowOf(activity).getResultIntent().getSerializableExtra("result");
	}

	@Test
	public void aScannedCodeIsHandedBackAsScanResult() throws Exception {
		ScanResult result = scan("https://example.com/notice?id=3");
		// Text not in the app's own form comes back with action "-10000" and the whole text as
		// data.
		assertEquals("-10000", result.action);
		assertEquals("https://example.com/notice?id=3", result.data);
		assertNull(result.extra);
	}

	@Test
	public void anAppCodeGivesItsActionDataAndExtra() throws Exception {
		// "uhome:5?12/304/9" gives action 5 from between the prefix and the question mark, then
		// data 12 and extra 304 from the slash-separated part; the trailing 9 appears in no
		// asserted field.
		ScanResult result = scan("uhome:5?12/304/9");
		assertEquals("5", result.action);
		assertEquals("12", result.data);
		assertEquals("304", result.extra);
	}

	@Test
	public void aTextWithAQuestionBeforeTheAppsMarkIsHandedBackAsItIs() throws Exception {
		// Here the question mark comes before the mark, so the text is not split and is handed
		// back whole with action "-10000".
		ScanResult result = scan("Lost? Ask at uhome:desk");
		assertEquals("-10000", result.action);
		assertEquals("Lost? Ask at uhome:desk", result.data);
	}

	@Test
	public void aFrameWithoutACodeAsksForTheNextFrame() throws Exception {
		openScanner();
		shadowOf(camera).invokePreviewCallback(frame(null));
		// The loop runs all 100 rounds, about a second, with no early exit, so a blank frame has
		// time to be turned down without the activity finishing.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(!activity.isFinishing());
		// the decoder has asked for another frame: this one holds a code
		shadowOf(camera).invokePreviewCallback(frame("second"));
		for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The result intent is read without first asserting that the activity finished.
		ScanResult result = (ScanResult) shadowOf(activity).getResultIntent().getSerializableExtra("result");
		assertEquals("second", result.data);
	}
}
