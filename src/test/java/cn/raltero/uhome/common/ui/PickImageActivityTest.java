/*
 * Robolectric tests that drive PickImageActivity from the screens that use it. The app's form
 * starts the picker; the test builds the picker itself, answers the picker's request to the
 * device's album or crop app with a given intent, and hands the picker's result back to the form.
 * A small PNG written into a temporary folder before each test is the picture picked. The cases
 * are an album file, a gallery content address resolved through the media store, and an avatar
 * that is cropped and uploaded to the test server.
 */
package cn.raltero.uhome.common.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.appointment.ui.AppointmentCreateActivity;
import cn.raltero.uhome.module.appointment.view.PhotoPickerView;

import com.raltero.permission.permission.PermissionConstants;
import com.welvaza.base.AppResource;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.user.UserManager;
import com.welvaza.base.module.userinfomanager.ui.OwnerInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File picture;

	@Before
	public void aPictureOnThePhone() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		picture = folder.newFile("garden.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// An 8x8 bitmap compressed as PNG at quality 100 gives a real, decodable image file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The screen the form's action opens, run with the device's app (album or crop) answering it, and its answer given to the form. */
	private static void throughPicker(Activity form, Intent deviceAnswer) {
		// The form's last activity started for a result is the request to the picker; resolving it
		// through the package manager checks that it reaches PickImageActivity.
		Intent sent = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(PickImageActivity.class.getName(),
				form.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
		PickImageActivity pick = Robolectric.buildActivity(PickImageActivity.class, new Intent(sent)).setup().get();
		// The picker's own outgoing request, album or crop, is answered with RESULT_OK and the
		// given intent, as the device's app would answer it.
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK, deviceAnswer);
		// The picker's result code and intent go to the form under the form's original request,
		// which completes the round trip.
		shadowOf(form).receiveResult(sent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	/** The pictures of the old appointment form's photo field once its album entry was answered so. */
	private static int picturesInTheFormAfterTheAlbum(Intent albumAnswer) throws Exception {
		SignIn.asResident();
		AppointmentCreateActivity form = Robolectric.buildActivity(AppointmentCreateActivity.class, new Intent()
				.putExtra("extra_data1", 501).putExtra("extra_data2", "Repairs").putExtra("extra_data3", 1)).setup().get();
		ViewGroup fields = (ViewGroup) form.findViewById(R.id.contain);
		// The form builds its fields after loading, so the test waits for all six before taking
		// the fifth, the photo field.
		waitFor(() -> fields.getChildCount() == 6);
		// the form's album entry (its button, pickPhoto, opens the camera)
		PhotoPickerView photos = (PhotoPickerView) fields.getChildAt(4);
		form.takePhoto(photos);
		throughPicker(form, albumAnswer);
		return photos.getPhotoBytes().size();
	}

	@Test
	public void aPictureFromTheAlbumLandsInTheOldAppointmentForm() throws Exception {
		assertEquals(1, picturesInTheFormAfterTheAlbum(new Intent().setData(Uri.fromFile(picture))));
	}

	@Test
	public void aPictureWhoseNameHasAPlusLandsInTheFormFromTheGallery() throws Exception {
		File named = folder.newFile("garden+1.png");
		// Renamed so the path carries a plus sign, which has to come through the media-store
		// lookup unchanged.
		picture.renameTo(named);
		// the gallery answers with its own address, which the media store gives the file's path for
		Uri inGallery = Uri.parse("content://gallery/images/7");
		// The cursor reports one row and returns the file path for any column, enough for a
		// single-row query on the gallery address.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(inGallery, new BaseCursor() {
			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return named.getPath();
			}
		});
		assertEquals(1, picturesInTheFormAfterTheAlbum(new Intent().setData(inGallery)));
	}

	@Test
	public void anAvatarFromTheAlbumIsCroppedAndBecomesTheUsersPicture() throws Exception {
		SignIn.asResident();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.Group.STORAGE);
		OwnerInfoActivity info = Robolectric.buildActivity(OwnerInfoActivity.class).setup().get();
		info.findViewById(AppResource.Id.btn_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(AppResource.Id.btn_album).performClick();
		// First round: the album answers with the picture's file address.
		throughPicker(info, new Intent().setData(Uri.fromFile(picture)));
		// the picker crops the picked file as the system's crop answers it
		throughPicker(info, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		// Each check advances the main looper by 600 ms so delayed posts run, until the user info
		// carries an icon.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			return UserManager.getInstance().getUserInfo().icon.length() > 0;
		});
		// the cropped copy went up, not the picked file
		assertTrue(backend.server.find("users", "userId", "1").getString("ico").matches("uploads/\\d+_\\d+\\.png"));
	}
}
