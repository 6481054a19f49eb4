/*
 * Runs the door screens after the sign-in from OpenDoorListActivityTest, with a MediaPlayer shadow
 * that returns media info for any source. openDoorControl builds DoorControlActivity and waits for
 * six door views. The first two tests change a setting screen, finish it, build a new instance to
 * check the choice was kept, and then check the door control screen or the door list. The last
 * test appends an unreadable row to the backend's doors table and opens the door control screen a
 * second time.
 */
package com.welvaza.hardware.module.access.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.hardware.AppResources;
import com.welvaza.hardware.module.access.model.DoorInfo;
import com.welvaza.hardware.module.access.view.MyDragView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DoorSettingsTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Before
	public void signIn() throws Exception {
		OpenDoorListActivityTest.signIn();
		// sounds play as a media player that knows the file
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	private static DoorControlActivity openDoorControl() throws Exception {
		DoorControlActivity control = Robolectric.buildActivity(DoorControlActivity.class).setup().get();
		MyDragView doors = control.findViewById(AppResources.IdRes.dragView);
		// The wait needs exactly six child views, so it depends on how many doors the backend's
		// data yields.
		waitFor(() -> doors.getChildCount() == 6);
		return control;
	}

	@Test
	public void theOpenDoorSoundChosenSticksAndTheDoorScreenOpensWithIt() throws Exception {
		OpenDoorAlarmSettingActivity alarm = Robolectric.buildActivity(OpenDoorAlarmSettingActivity.class).setup().get();
		((CheckBox) alarm.findViewById(AppResources.IdRes.setting)).setChecked(true);
		alarm.findViewById(AppResources.IdRes.male_voice_container).performClick();
		alarm.finish();

		// A new instance is built after finish, so the checked box and the check marks must come
		// from stored settings; mark 2 shown and mark 1 hidden follow the male voice click.
		alarm = Robolectric.buildActivity(OpenDoorAlarmSettingActivity.class).setup().get();
		assertTrue(((CheckBox) alarm.findViewById(AppResources.IdRes.setting)).isChecked());
		assertEquals(View.VISIBLE, alarm.findViewById(AppResources.IdRes.alarm_container).getVisibility());
		assertEquals(View.VISIBLE, alarm.findViewById(AppResources.IdRes.img_check_mark2).getVisibility());
		assertEquals(View.GONE, alarm.findViewById(AppResources.IdRes.img_check_mark1).getVisibility());

		DoorControlActivity control = openDoorControl();
		MyDragView doors = control.findViewById(AppResources.IdRes.dragView);
		for (int i = 0; i < doors.getChildCount(); i++) {
			// Doors are matched by their shown text, and each child showing East Gate is clicked.
			if ("East Gate".equals(((TextView) doors.getChildAt(i)).getText().toString())) {
				doors.getChildAt(i).performClick();
			}
		}
		waitFor(() -> "开门成功！".equals(OpenDoorListActivityTest.toast()));
	}

	@Test
	public void theCommonDoorsChosenStickAndTheDoorListShowsThemFirst() throws Exception {
		DoorControlActivity control = openDoorControl();
		control.findViewById(AppResources.IdRes.set_common_door).performClick();
		Intent settings = shadowOf(control).getNextStartedActivity();
		OpenDoorSettingActivity setting = Robolectric.buildActivity(OpenDoorSettingActivity.class, settings).setup().get();
		GridView entire = setting.findViewById(AppResources.IdRes.entire_doors_grid_view);
		for (int i = 0; i < entire.getAdapter().getCount(); i++) {
			// Only Garage is clicked, so the rebuilt common grid is expected to hold Garage alone,
			// with getItem(1) null.
			if ("Garage".equals(((DoorInfo) entire.getAdapter().getItem(i)).name)) {
				entire.performItemClick(null, i, i);
			}
		}
		setting.finish();

		setting = Robolectric.buildActivity(OpenDoorSettingActivity.class, settings).setup().get();
		GridView common = setting.findViewById(AppResources.IdRes.common_doors_grid_view);
		assertEquals("Garage", ((DoorInfo) common.getAdapter().getItem(0)).name);
		assertEquals(null, common.getAdapter().getItem(1));

		OpenDoorListActivity list = OpenDoorListActivityTest.open();
		// findViewById returns the first image_container found below door_list, whose tag is read
		// as the first row's DoorInfo.
		DoorInfo first = (DoorInfo) list.findViewById(AppResources.IdRes.door_list)
				.findViewById(AppResources.IdRes.image_container).getTag();
		assertEquals("Garage", first.name);
	}

	@Test
	public void aDoorListTheServerFailsToGiveLeavesTheDoorsKeptOnThePhoneShown() throws Exception {
		// The first open loads the doors while the server still answers. The bad row is then
		// appended under the server's lock, and the second open must still reach six door views,
		// which is the only check.
		openDoorControl();
		// a row of the server's doors it cannot read: it answers the door list with an error
		synchronized (backend.server) {
			backend.server.table("doors").put("not a door");
		}
		openDoorControl();
	}
}
