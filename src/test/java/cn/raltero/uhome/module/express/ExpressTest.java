/*
 * Checks the parcel screens against the rule's server: the home page's two fragment lists, a
 * parcel's detail, its pickup QR code and collecting it. The QR test reads the bitmap the code
 * screen shows and decodes it with ZXing. It then posts that content to the server's collect path
 * as a locker would, and reopens the detail to see the status change. The order matters because
 * the collect request needs the exact decoded text.
 */
package cn.raltero.uhome.module.express;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.express.model.ExpressDetail;
import cn.raltero.uhome.module.express.ui.ExpressHomePage;
import cn.raltero.uhome.module.express.ui.ExpressQRCodeActivity;
import cn.raltero.uhome.module.express.ui.ExpressReceiveDetailActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** What the stand-in answers to a form posted to the path, as the parcel locker posts it. */
	private static String post(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return new String(connection.getInputStream().readAllBytes(), "UTF-8");
	}

	/**
	 * Opens a parcel's detail with its id in extra_data1, the way a click in the list sends it.
	 */
	private static ExpressReceiveDetailActivity receiveDetail(int id) {
		Intent intent = new Intent("cn.raltero.uhome.action.EXPRESS_RECEIVE").putExtra("extra_data1", id);
		return Robolectric.buildActivity(ExpressReceiveDetailActivity.class, intent).setup().get();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The list of the page's fragment at the position. */
	private static ListView list(ExpressHomePage page, int position) {
		// Fragments are taken by index: 0 holds the parcels to collect and 1 those sent, as the
		// names checked below show.
		Fragment fragment = page.getSupportFragmentManager().getFragments().get(position);
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.refresh_list)).getRefreshableView();
	}

	@Test
	public void thePageListsTheParcelsToCollectAndThoseSent() throws Exception {
		SignIn.asResident();
		ExpressHomePage page = Robolectric.buildActivity(ExpressHomePage.class, new Intent("cn.raltero.uhome.action.EXPRESS"))
				.setup().get();
		// the lists refresh themselves a moment after they show
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The size check runs first so that && skips list until both fragments exist; the lists
		// are then waited on for two and one parcels.
		waitFor(() -> page.getSupportFragmentManager().getFragments().size() == 2
				&& list(page, 0).getAdapter().getCount() == 2 && list(page, 1).getAdapter().getCount() == 1);
		ListView received = list(page, 0);
		assertEquals("Swift Express", ((ExpressDetail) received.getAdapter().getItem(0)).companyName);
		received.performItemClick(null, 0, 0);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.EXPRESS_RECEIVE", detail.getAction());
		// 301 is the first parcel to collect, and the same id is used below for its detail.
		assertEquals(301, detail.getIntExtra("extra_data1", 0));
		assertEquals("Zhang Min", ((ExpressDetail) list(page, 1).getAdapter().getItem(0)).receiverName);
	}

	@Test
	public void theParcelsPickUpCodeIsAQrPictureAndCollectingItMarksItTaken() throws Exception {
		SignIn.asResident();
		ExpressReceiveDetailActivity detail = receiveDetail(301);
		// The status text stays empty until the detail arrives, so any text means it has loaded.
		waitFor(() -> text(detail, R.id.status).length() > 0);
		assertEquals("待取件", text(detail, R.id.status));
		assertEquals("A-12", text(detail, R.id.boxNum));

		detail.findViewById(R.id.RButton).performClick();
		Intent qr = shadowOf(detail).getNextStartedActivity();
		ExpressQRCodeActivity code = Robolectric.buildActivity(ExpressQRCodeActivity.class, qr).setup().get();
		// The ImageView holds a BitmapDrawable whose bitmap is the generated code.
		Bitmap picture = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qrCode)).getDrawable()).getBitmap();
		int[] pixels = new int[picture.getWidth() * picture.getHeight()];
		picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
		// RGBLuminanceSource reads only the colour channels and ignores alpha, so a transparent
		// pixel of value 0 would count as black without this replacement.
		for (int i = 0; i < pixels.length; i++) {
			// the code's light points are clear: the screen's white shows through
			pixels[i] = pixels[i] == 0 ? 0xFFFFFFFF : pixels[i];
		}
		// HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
		// if no code is found, decode throws and the test fails.
		String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
		assertEquals("EXP-301-482913", content);

		// the parcel locker scans the code
		assertTrue(post(backend.server.url() + "uhomecp-app/v1/express/collect", "qrContent=" + content)
				.contains("\"code\":\"0\""));
		// A freshly built detail loads the status again, which collecting has changed from waiting
		// to taken.
		ExpressReceiveDetailActivity again = receiveDetail(301);
		waitFor(() -> text(again, R.id.status).length() > 0);
		assertEquals("已取件", text(again, R.id.status));
	}
}
