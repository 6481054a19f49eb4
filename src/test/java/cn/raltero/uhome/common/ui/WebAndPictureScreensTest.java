/*
 * Robolectric tests, each run against the test server rule, for the app's smaller screens: the
 * advert and plain web pages, a page's location request, the help list, the two picture viewers,
 * the picture picker and the scan result. Each screen is built with its intent and set up, then
 * checked through its views, its web view's last loaded URL, and the intents it starts or returns.
 */
package cn.raltero.uhome.common.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.zxing.activity.ScanResult;
import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.dict.HelpQaItem;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebAndPictureScreensTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String loaded(WebView view) {
		// Reads the shadow's record of the last URL handed to the web view; nothing is rendered.
		return shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void theAdvertPageIsServedAndOpensWithTheUsersValuesInPlaceOfItsKeys() throws Exception {
		SignIn.asResident();
		String page = backend.server.url() + "pages/advert/spring-fair.html";
		// Fetched directly first, so the page's presence on the server is checked apart from the
		// screen.
		assertTrue(new String(new URL(page).openStream().readAllBytes(), "UTF-8").contains("Spring fair"));
		AdvertWebActivity advert = Robolectric.buildActivity(AdvertWebActivity.class, new Intent()
				.putExtra("url", page + "?tel=segi_tel&user=segi_userid").putExtra("title", "Spring fair")).setup().get();
		// segi_tel and segi_userid in the address are replaced by the signed-in resident's phone
		// number and user id before loading.
		assertEquals(page + "?tel=13800000001&user=1", loaded(advert.webView));
		// The title extra appears on the title bar's left button.
		assertEquals("Spring fair", ((TextView) advert.findViewById(R.id.LButton)).getText().toString());

		// The plain web screen loads the same address unchanged.
		WebHtmlActivity web = Robolectric.buildActivity(WebHtmlActivity.class, new Intent()
				.putExtra("url", page).putExtra("title", "Help")).setup().get();
		assertEquals(page, loaded(web.webView));
	}

	@Test
	public void aPageThatAsksWhereTheUserIsOpensOnceTheLocationClientAnswered() throws Exception {
		SignIn.asResident();
		AdvertWebActivity advert = Robolectric.buildActivity(AdvertWebActivity.class, new Intent()
				.putExtra("url", backend.server.url() + "pages/advert/spring-fair.html?lat=segi_lat")).create().get();
		assertEquals(null, loaded(advert.webView));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// segi_lat is replaced by the latitude the location client reported, 0.0 here.
		assertEquals(backend.server.url() + "pages/advert/spring-fair.html?lat=0.0", loaded(advert.webView));
	}

	@Test
	public void anAdvertPageLearnsWhereTheUserIsOnlyIfTheUserAllowsIt() throws Exception {
		SignIn.asResident();
		AdvertWebActivity advert = Robolectric.buildActivity(AdvertWebActivity.class, new Intent()
				.putExtra("url", backend.server.url() + "pages/advert/spring-fair.html")).setup().get();
		List<Boolean> answers = new ArrayList<>();
		// a page linked from the advert asks the web view for the location
		shadowOf(advert.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://elsewhere.example",
				(origin, allow, retain) -> answers.add(allow));
		assertTrue(answers.isEmpty());
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(asked.isShowing());
		// Pressing the negative button must report false for the origin.
		asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Idling the looper lets any posted answer arrive before the check for exactly one false.
		assertEquals(List.of(false), answers);
	}

	@Test
	public void theHelpDocumentListsItsQuestionsAndAnswers() {
		HelpQaItem qa = new HelpQaItem();
		qa.add("How do I add a house?", "Me, my houses, add.");
		HelpDocumentActivity help = Robolectric.buildActivity(HelpDocumentActivity.class, new Intent()
				.putExtra("QA", qa).putExtra("title", "Houses")).setup().get();
		ListView list = (ListView) help.findViewById(R.id.list);
		// Each adapter item is a map whose question key holds the question text.
		assertEquals("How do I add a house?", ((Map<?, ?>) list.getAdapter().getItem(0)).get("question"));
		assertEquals("Houses", ((TextView) help.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void pictureScreensShowAPictureFromTheServerOrAFileAndCloseWithoutOne() throws Exception {
		ShowWebImageActivity web = Robolectric.buildActivity(ShowWebImageActivity.class, new Intent()
				.putExtra("image", backend.server.url() + "pictures/garden.png")).setup().get();
		// The server image loads in the background, so the test waits for a drawable.
		waitFor(() -> web.imageView.getDrawable() != null);

		File file = folder.newFile("sent.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, new Intent()
				.putExtra("path", file.getPath()).putExtra("sendBySelf", true)).setup().get();
		assertNotNull(((android.widget.ImageView) viewer.findViewById(R.id.image_viewer)).getDrawable());
		// A path that does not exist makes the viewer finish at once.
		ImageViewerActivity missing = Robolectric.buildActivity(ImageViewerActivity.class, new Intent()
				.putExtra("path", file.getPath() + ".gone").putExtra("sendBySelf", true)).setup().get();
		assertTrue(missing.isFinishing());
	}

	@Test
	public void aPickedPictureIsAnsweredByItsPath() {
		PickImageActivity pick = Robolectric.buildActivity(PickImageActivity.class, new Intent()
				.putExtra("cn.weldabex.lib.extra.MODE", 1001)).setup().get();
		Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		shadowOf(pick).receiveResult(gallery, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/DCIM/my%20garden.jpg")));
		assertEquals("/sdcard/DCIM/my garden.jpg",
				shadowOf(pick).getResultIntent().getStringExtra("cn.weldabex.lib.extra.IMAGE_PATH"));

		PickImageActivity cancelled = Robolectric.buildActivity(PickImageActivity.class, new Intent()
				.putExtra("cn.weldabex.lib.extra.MODE", 1001)).setup().get();
		cancelled.onBackPressed();
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void theScanResultShowsWhatWasReadAndOpensALink() {
		ScanResult text = new ScanResult();
		text.action = "-10000";
		text.data = "Parcel locker 7";
		ScanResultActivity shown = Robolectric.buildActivity(ScanResultActivity.class, new Intent()
				.putExtra("result", text)).setup().get();
		assertEquals("Parcel locker 7", ((TextView) shown.findViewById(R.id.result)).getText().toString());

		ScanResult link = new ScanResult();
		link.action = "-10000";
		link.data = "https://loopback.test/notice";
		ScanResultActivity opened = Robolectric.buildActivity(ScanResultActivity.class, new Intent()
				.putExtra("result", link)).setup().get();
		// Data that is a web link is opened with ACTION_VIEW, and the result screen finishes
		// itself.
		Intent view = shadowOf(opened).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://loopback.test/notice", view.getDataString());
		assertTrue(opened.isFinishing());
	}

	@Test
	public void aScannedTextThatNoAppOpensIsShownAsText() {
		// checkActivities(true) makes starting an activity that nothing resolves throw, as on a
		// device; the text containing http must still be shown, not opened.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ScanResult text = new ScanResult();
		text.action = "-10000";
		text.data = "Lobby Wi-Fi password: http2024";
		ScanResultActivity shown = Robolectric.buildActivity(ScanResultActivity.class, new Intent()
				.putExtra("result", text)).setup().get();
		assertEquals("Lobby Wi-Fi password: http2024", ((TextView) shown.findViewById(R.id.result)).getText().toString());
	}
}
