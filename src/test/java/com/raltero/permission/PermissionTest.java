/*
 * Tests the Permission helper against Robolectric's shadow activity and application. request
 * returns null when it has asked the system, and a granted Permission at once when every
 * permission is already held. fromResult turns a request code, permissions and grant results into
 * a Permission whose isGranted and denied list reflect the answer. Permissions are granted
 * beforehand through the shadow application.
 */
package com.raltero.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.raltero.permission.permission.Permission;
import com.raltero.permission.permission.PermissionConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void aRequestAsksAndroidAndReportsGrantedOrDenied() {
		// CAMERA is not held, so the request goes to the system and the method returns null; the
		// answer arrives later through fromResult.
		assertNull(Permission.request(activity, 106, Manifest.permission.CAMERA));
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(106, asked.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, asked.requestedPermissions);

		Permission granted = Permission.fromResult(106, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(granted.isGranted());
		assertEquals(106, granted.requestCode);
		Permission denied = Permission.fromResult(106, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(denied.isGranted());
		// denied lists the permissions whose result was not PERMISSION_GRANTED.
		assertEquals(Manifest.permission.CAMERA, denied.denied.get(0));
	}

	@Test
	public void onlyWhatIsNotHeldIsAskedAndWhenAllAreHeldTheAnswerIsAtOnce() {
		shadowOf(activity.getApplication()).grantPermissions(PermissionConstants.Storage.READ);
		// READ is already held, so only WRITE from the storage group is asked for.
		assertNull(Permission.request(activity, 107, PermissionConstants.Group.STORAGE));
		assertArrayEquals(new String[] { PermissionConstants.Storage.WRITE },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		shadowOf(activity.getApplication()).grantPermissions(PermissionConstants.Storage.WRITE);
		Permission answer = Permission.request(activity, 108, PermissionConstants.Group.STORAGE);
		assertTrue(answer.isGranted());
		// The last request code is still 107, which shows that the call with code 108 answered at
		// once without asking the system.
		assertEquals(107, shadowOf(activity).getLastRequestedPermission().requestCode);
	}
}
