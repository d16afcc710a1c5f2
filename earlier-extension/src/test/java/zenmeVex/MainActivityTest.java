/*
 * Checks that MainActivity's start logs its rationale flag and permission state under ExConsts.TAG
 * and requests WRITE_CALENDAR. It also checks that each permission result is logged as granted or
 * denied.
 */
package zenmeVex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static List<String> logged() {
		// Keeps only the message text, in the order it was logged.
		return ShadowLog.getLogsForTag(ExConsts.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void startLogsTheStateAndRequestsWriteCalendar() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(List.of("shouldShowRequestPermissionRationale = false", "permission state = PERMISSION_DENIED"), logged());
		assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(ExConsts.MY_PERMISSIONS_REQUEST_WRITE_CALENDAR, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void resultIsLoggedGrantedOnlyWhenTheAnswerSaysSo() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drops the two lines logged at start, so only the result lines are compared.
		ShadowLog.clear();
		activity.onRequestPermissionsResult(ExConsts.MY_PERMISSIONS_REQUEST_WRITE_CALENDAR,
				new String[] {Manifest.permission.WRITE_CALENDAR}, new int[] {PackageManager.PERMISSION_GRANTED});
		// Empty arrays arrive when a request is interrupted. The call must not throw, and the
		// result is logged as denied.
		activity.onRequestPermissionsResult(ExConsts.MY_PERMISSIONS_REQUEST_WRITE_CALENDAR, new String[0], new int[0]);
		assertEquals(List.of("permission state = PERMISSION_GRANTED", "permission state = PERMISSION_DENIED"), logged());
	}
}
