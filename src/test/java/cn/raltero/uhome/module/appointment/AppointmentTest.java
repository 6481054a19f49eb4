package cn.raltero.uhome.module.appointment;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.appointment.model.AppointmentItem;
import cn.raltero.uhome.module.appointment.ui.AppointmentCreateActivity;
import cn.raltero.uhome.module.appointment.ui.AppointmentDetailActivity;
import cn.raltero.uhome.module.appointment.ui.AppointmentHomePage;
import cn.raltero.uhome.module.appointment.view.CustomEvaluationView;
import cn.raltero.uhome.module.appointment.view.CustomPhotoReadView;
import cn.raltero.uhome.module.appointment.view.LabelView;

import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {
	/**
	 * JUnit 4 makes a new test-class instance for each test method, so each test gets its own rule
	 * object.
	 */
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/**
	 * Index 0 is the page holding the module grid and index 1 the page holding the bookings list,
	 * as the tests use them; the result is null if that fragment has not created its view yet.
	 */
	private static View page(AppointmentHomePage home, int position) {
		Fragment fragment = home.getSupportFragmentManager().getFragments().get(position);
		return fragment.getView();
	}

	private static AppointmentHomePage home() throws InterruptedException {
		// setup() runs create, start and resume; the grid and fragments fill in later, so the wait
		// below keeps getFragments().get(0) and the grid from being read too early.
		AppointmentHomePage home = Robolectric.buildActivity(AppointmentHomePage.class).setup().get();
		waitFor(() -> home.getSupportFragmentManager().getFragments().size() == 2
				&& ((GridView) page(home, 0).findViewById(R.id.moduleGrid)).getCount() == 6);
		return home;
	}

	/** The field of the form at the position (its views as the form built them). */
	private static ViewGroup field(ViewGroup form, int position) {
		// The cast requires every direct child of the form container to be a ViewGroup; callers
		// then index into it, for example child 1 of a text field is its EditText.
		return (ViewGroup) form.getChildAt(position);
	}

	private static AppointmentCreateActivity repairForm(AppointmentHomePage home) throws InterruptedException {
		((GridView) page(home, 0).findViewById(R.id.moduleGrid)).performItemClick(null, 0, 0);
		Intent create = shadowOf(home).getNextStartedActivity();
		assertEquals(AppointmentCreateActivity.class.getName(), create.getComponent().getClassName());
		AppointmentCreateActivity form = Robolectric.buildActivity(AppointmentCreateActivity.class, create).setup().get();
		ViewGroup fields = (ViewGroup) form.findViewById(R.id.contain);
		waitFor(() -> fields.getChildCount() == 6);
		return form;
	}

	@Test
	public void aServiceIsBookedOnItsFormAndListedWithTheUsersBookings() throws Exception {
		SignIn.asResident();
		AppointmentHomePage home = home();
		AppointmentCreateActivity form = repairForm(home);
		ViewGroup fields = (ViewGroup) form.findViewById(R.id.contain);
		((EditText) field(fields, 0).getChildAt(1)).setText("13800000001");
		((EditText) field(fields, 1).getChildAt(1)).setText("The kitchen tap leaks");
		((RadioButton) ((RadioGroup) field(fields, 2).getChildAt(1)).getChildAt(1)).setChecked(true);
		// a picture picked from the phone's storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The storage state is set to mounted before this click, and the click has to start a
		// picker activity, because the receiveResult call below takes that started intent with
		// getNextStartedActivity.
		field(fields, 4).getChildAt(2).performClick();
		// An 8 by 8 PNG is written to a temp file so the path handed back to the form points at a
		// real, decodable image.
		File picture = File.createTempFile("tap", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// receiveResult hands the form a RESULT_OK answer to the picker's intent with the image
		// path in the extra, as if the user had picked that file.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("cn.weldabex.lib.extra.IMAGE_PATH", picture.getPath()));
		((CheckBox) field(fields, 5).getChildAt(0)).setChecked(true);
		form.findViewById(R.id.submit).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals(200, shadowOf(form).getResultCode());
		// the picture went up first; the booking shows it from the picture server
		AppointmentDetailActivity detail = Robolectric.buildActivity(AppointmentDetailActivity.class,
				new Intent().putExtra("extra_data1", 902).putExtra("extra_data2", "Repairs")).setup().get();
		ViewGroup shown = (ViewGroup) detail.findViewById(R.id.contain);
		waitFor(() -> shown.getChildCount() == 6);
		// Child 2 of field 5 holds the thumbnails; the first thumbnail's first child carries the
		// image URL in the R.id.photo_url tag, built from ApiConfig.picUrl plus the path the
		// upload returned.
		ViewGroup pictures = (ViewGroup) ((ViewGroup) field(shown, 5)).getChildAt(2);
		assertEquals(ApiConfig.picUrl + "/upload/1.jpg",
				((ViewGroup) pictures.getChildAt(0)).getChildAt(0).getTag(R.id.photo_url));

		ListView bookings = ((PullToRefreshListView) page(home, 1).findViewById(R.id.refresh_list)).getRefreshableView();
		// The refresh is posted to the page view so that it runs on the main looper after layout;
		// idleFor then moves virtual time past the refresh delay before the wait for two bookings,
		// the new one first.
		page(home, 1).post(() -> ((PullToRefreshListView) page(home, 1).findViewById(R.id.refresh_list)).doPullRefreshing(false, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> bookings.getAdapter() != null && bookings.getAdapter().getCount() == 2);
		AppointmentItem newest = (AppointmentItem) bookings.getAdapter().getItem(0);
		assertEquals("Repairs", newest.title);
		assertEquals("待处理", newest.status);
	}

	@Test
	public void aRequiredFieldLeftEmptyOrTermsNotAgreedStopTheBooking() throws Exception {
		SignIn.asResident();
		AppointmentCreateActivity form = repairForm(home());
		ViewGroup fields = (ViewGroup) form.findViewById(R.id.contain);
		form.findViewById(R.id.submit).performClick();
		// With nothing filled in, the toast names the first required field (the contact phone)
		// after a fixed prefix, and the submit button stays enabled so the user can try again.
		assertEquals("请填写Contact phone", ShadowToast.getTextOfLatestToast());
		assertTrue(form.findViewById(R.id.submit).isEnabled());

		((EditText) field(fields, 0).getChildAt(1)).setText("13800000001");
		((EditText) field(fields, 1).getChildAt(1)).setText("The kitchen tap leaks");
		((RadioButton) ((RadioGroup) field(fields, 2).getChildAt(1)).getChildAt(0)).setChecked(true);
		// All required fields are now filled but the terms checkbox in field 5 is not, so this
		// submit shows the terms toast and the form stays open.
		form.findViewById(R.id.submit).performClick();
		assertEquals("我已阅读并同意the repair terms", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void aPicturePickedWhileTheFormWasBuiltAnewLeavesTheFormOpen() throws Exception {
		SignIn.asResident();
		AppointmentHomePage home = home();
		((GridView) page(home, 0).findViewById(R.id.moduleGrid)).performItemClick(null, 0, 0);
		ActivityController<AppointmentCreateActivity> screen = Robolectric.buildActivity(AppointmentCreateActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		ViewGroup fields = (ViewGroup) screen.get().findViewById(R.id.contain);
		waitFor(() -> fields.getChildCount() == 6);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		field(fields, 4).getChildAt(2).performClick();
		// The picker intent is taken from the first instance before recreate() destroys it and
		// builds a new activity.
		Intent pick = shadowOf(screen.get()).getNextStartedActivity();
		// the phone turned while the gallery was open
		AppointmentCreateActivity form = screen.recreate().get();
		File picture = File.createTempFile("tap", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The answer to the old instance's request reaches the rebuilt form, which must rebuild
		// its six fields and stay open.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cn.weldabex.lib.extra.IMAGE_PATH", picture.getPath()));
		ViewGroup rebuilt = (ViewGroup) form.findViewById(R.id.contain);
		waitFor(() -> rebuilt.getChildCount() == 6);
		assertFalse(form.isFinishing());
	}

	@Test
	public void aDoneBookingShowsItsPicturesAndIsRatedOnce() throws Exception {
		SignIn.asResident();
		// Booking 901 is a done booking: its detail shows seven fields, with the photos at index 5
		// and a rating view at index 6 while it is not yet rated.
		Intent open = new Intent("cn.raltero.uhome.action.APPOINTMENT_DETAIL").putExtra("extra_data1", 901)
				.putExtra("extra_data2", "Repairs");
		AppointmentDetailActivity detail = Robolectric.buildActivity(AppointmentDetailActivity.class, open).setup().get();
		ViewGroup fields = (ViewGroup) detail.findViewById(R.id.contain);
		waitFor(() -> fields.getChildCount() == 7);
		assertTrue(fields.getChildAt(5) instanceof CustomPhotoReadView);
		CustomEvaluationView rating = (CustomEvaluationView) fields.getChildAt(6);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.submit).getVisibility());
		((RatingBar) ((ViewGroup) ((ViewGroup) rating.getChildAt(1)).getChildAt(1)).getChildAt(0)).setRating(4);
		assertEquals(4, rating.score);
		detail.findViewById(R.id.submit).performClick();
		waitFor(() -> detail.isFinishing());

		// The same booking opened again shows index 6 as a LabelView and hides the submit button,
		// so a booking is rated only once.
		AppointmentDetailActivity again = Robolectric.buildActivity(AppointmentDetailActivity.class, open).setup().get();
		ViewGroup shown = (ViewGroup) again.findViewById(R.id.contain);
		waitFor(() -> shown.getChildCount() == 7);
		assertTrue(shown.getChildAt(6) instanceof LabelView);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.submit).getVisibility());
	}
}
