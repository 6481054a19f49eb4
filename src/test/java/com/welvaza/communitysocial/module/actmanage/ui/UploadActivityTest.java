package com.welvaza.communitysocial.module.actmanage.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.raltero.framework.config.FrameworkConfig;

import com.welvaza.base.common.ui.PreviewImageListActivity;
import com.welvaza.base.common.view.customCreateImageLayout.EditableImageLayout;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.SignIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The works' screen of activity 9003, as its detail opens it. */
	static UploadActivity open() throws Exception {
		// open signs in itself, so every screen this class builds has a user.
		SignIn.asLiWei();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class).putExtra("extra_data1", "9003");
		return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
	}

	/** Picks a photo from the album, as the photo picker answers. */
	static void pickPhoto(UploadActivity screen) throws Exception {
		File photo = new File(FrameworkConfig.IMAGE_CACHE_DIR, "flowers.jpg");
		photo.getParentFile().mkdirs();
		// The tests check only the path, never the file's content.
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		ArrayList<String> picked = new ArrayList<>();
		picked.add(photo.getPath());
		// onActivityResult is called directly, so no picker screen is started. The list holds the
		// one cached path under select_iv_list.
		screen.onActivityResult(5702, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_iv_list", picked));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aWorkWithItsPhotoIsAddedToTheActivity() throws Exception {
		UploadActivity screen = open();
		((EditText) screen.findViewById(CommunitySocialR.IdRes.upload_et)).setText("花园种满了");
		pickPhoto(screen);
		screen.findViewById(CommunitySocialR.IdRes.RButton).performClick();
		waitFor(screen::isFinishing);

		// On success the screen finishes with result code 1000 and a success toast.
		assertEquals(1000, shadowOf(screen).getResultCode());
		assertEquals("作品提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject work = backend.server.find("quizzes", "objId", "9003");
		assertEquals("花园种满了", work.optString("content"));
		// The stored image value is checked only by its ending, the file name.
		assertTrue(work.optString("images").endsWith("flowers.jpg"));
	}

	@Test
	public void aPhotoLookedAtInThePreviewStaysWithTheWork() throws Exception {
		UploadActivity screen = open();
		pickPhoto(screen);
		EditableImageLayout photos = (EditableImageLayout) screen.findViewById(CommunitySocialR.IdRes.create_iv_view);
		photos.getChildAt(0).performClick();
		// Tapping the first photo starts the preview for a result. That intent is used to build
		// the preview screen here.
		Intent shown = shadowOf(screen).getNextStartedActivityForResult().intent;
		PreviewImageListActivity preview = Robolectric.buildActivity(PreviewImageListActivity.class, shown).setup().get();
		// LButton ends the preview with a result intent, which receiveResult hands back to the
		// works screen as if the preview had returned.
		preview.findViewById(CommunitySocialR.IdRes.LButton).performClick();
		shadowOf(screen).receiveResult(shown, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

		// After the round trip the list still holds exactly the one cached path.
		assertEquals(Arrays.asList(new File(FrameworkConfig.IMAGE_CACHE_DIR, "flowers.jpg").getPath()), photos.getUploadViewPathList());
	}

	@Test
	public void aWorkWithNoTextOrNoPhotoIsRefusedByTheScreen() throws Exception {
		UploadActivity screen = open();
		pickPhoto(screen);
		// There is a photo but no text, so the screen answers with the content prompt.
		screen.findViewById(CommunitySocialR.IdRes.RButton).performClick();
		assertEquals(screen.getString(CommunitySocialR.StringRes.please_input_quiz_content), ShadowToast.getTextOfLatestToast());

		screen = open();
		((EditText) screen.findViewById(CommunitySocialR.IdRes.upload_et)).setText("花园种满了");
		screen.findViewById(CommunitySocialR.IdRes.RButton).performClick();
		assertEquals("亲，没有上传图片，请上传图片后再确定提交！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// Neither refusal stored a work.
		assertEquals(null, backend.server.find("quizzes", "objId", "9003"));
	}
}
