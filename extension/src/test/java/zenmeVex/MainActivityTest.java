/*
 * Checks that MainActivity's start requests WRITE_CALENDAR with code 19002 while that permission
 * is denied, and asks for nothing once it is granted.
 */
package zenmeVex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startRequestsWriteCalendarWhenDenied() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_CALENDAR}, request.requestedPermissions);
		// The same code is passed back in the result call below.
		assertEquals(19002, request.requestCode);
		// an interrupted request comes back empty
		activity.onRequestPermissionsResult(19002, new String[0], new int[0]);
	}

	@Test
	public void startRequestsNothingWhenGranted() {
		// Granted on the application before the activity is built, so the start-up check already
		// sees it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Null means no request was made at all.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}
}
