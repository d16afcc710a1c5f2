/*
 * Tests the command function that MyExtension's context exposes, each test on a fresh Robolectric
 * activity. It covers check results read as strings, requests with their permissions and code, the
 * rationale flag, the demo dialog, the settings intent and the refusal of unknown names. Declared
 * permissions are set through the package info and grants through the application, both before the
 * call under test.
 */
package com.zalvolio.permissionCheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AirCommandTest {
	private Activity activity;
	private FREContext context;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = new MyExtension().createContext(null);
		context.setActivity(activity);
	}

	/**
	 * The command name goes first and the extra FREObjects follow in order, so
	 * call("shouldShowRequest", x) passes [name, x].
	 */
	private String call(String name, FREObject... params) {
		FREObject[] args = new FREObject[params.length + 1];
		args[0] = FREObject.newObject(name);
		System.arraycopy(params, 0, args, 1, params.length);
		return String.valueOf(context.getFunctions().get("command").call(context, args));
	}

	/** Stands for the manifest's uses-permission list; takes effect before the first call. */
	private void declare(String... permissions) {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.requestedPermissions = permissions;
	}

	private void grant(String permission) {
		shadowOf(activity.getApplication()).grantPermissions(permission);
	}

	private void assertRequested(int code, String... permissions) {
		// Robolectric gives null when nothing was requested, so this helper only suits tests that
		// expect a request.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Compares the whole array in order, so an extra, missing or reordered permission fails.
		assertArrayEquals(permissions, request.requestedPermissions);
		assertEquals(code, request.requestCode);
	}

	@Test
	public void startGivesTheCommandFunction() {
		assertTrue(new MyExtension().createContext(null).getFunctions().get("command") instanceof AirCommand);
	}

	@Test
	public void isTestVersionShowsTheDemoNotice() {
		call("isTestVersion");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("DEMO ANE!", shadowOf(dialog).getTitle());
	}

	@Test
	public void checkReportsDeniedThenGranted() {
		// On the same context, "2" turns to "1" once CAMERA is granted, so each call reads the
		// current state.
		assertEquals("2", call("checkCameraAccess"));
		grant(Manifest.permission.CAMERA);
		assertEquals("1", call("checkCameraAccess"));
	}

	@Test
	public void checkGroupIsGrantedWhenAnyMemberIs() {
		grant(Manifest.permission.READ_CALENDAR);
		// Only READ_CALENDAR, the second member, is granted, yet the group answers "1".
		assertEquals("1", call("checkCalendarAccess"));
	}

	@Test
	public void checkUndeclaredGroupIsUndetermined() {
		declare(Manifest.permission.CAMERA);
		// With only CAMERA declared, both the SMS and the sensors groups answer "0".
		assertEquals("0", call("checkSMSAccess"));
		assertEquals("0", call("checkSensorsAccess"));
	}

	@Test
	public void checkWithNoDeclaredPermissionsIsUndetermined() {
		// No arguments give an empty list rather than null, and that alone is enough for "0".
		declare();
		assertEquals("0", call("checkCameraAccess"));
	}

	@Test
	public void requestAsksForTheWholeGroup() {
		call("requestCalendar");
		assertRequested(19001, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
	}

	@Test
	public void requestUndeclaredGroupOnlyTraces() {
		declare(Manifest.permission.CAMERA);
		call("requestSMS");
		assertNull(shadowOf(activity).getLastRequestedPermission());
		// Uses endsWith because toTrace logs the class name and a colon before the message.
		assertTrue(ShadowLog.getLogsForTag(MyExtension.ANE_NAME).stream()
				.anyMatch(log -> log.msg.endsWith("Requested permission was not found in the manifest file.")));
	}

	@Test
	public void requestSensorsSkipsTheManifest() {
		declare(Manifest.permission.CAMERA);
		call("requestSensors");
		// BODY_SENSORS is requested even though only CAMERA is declared.
		assertRequested(19001, Manifest.permission.BODY_SENSORS);
	}

	@Test
	public void requestMultiAsksForAllInOneRequest() {
		FREArray events = FREArray.newArray(2);
		events.setObjectAt(0, FREObject.newObject("onMicPermissionState"));
		events.setObjectAt(1, FREObject.newObject("onSMSPermissionState"));
		call("requestMulti", events);
		// Both events' permissions go out in one request, in the array's order.
		assertRequested(19001, Manifest.permission.RECORD_AUDIO, Manifest.permission.SEND_SMS);
	}

	@Test
	public void shouldShowRequestReportsTheRationaleFlag() {
		// The boolean result reads as "false" through String.valueOf.
		assertEquals("false", call("shouldShowRequest", FREObject.newObject("onCameraPermissionState")));
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		// an unknown event name is asked as storage
		assertEquals("true", call("shouldShowRequest", FREObject.newObject("onUnknown")));
	}

	@Test
	public void openSettingsStartsTheAppDetails() {
		call("openSettings");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:com.zalvolio.permissionCheck", intent.getDataString());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownCommandIsRefused() {
		call("checkEverything");
	}
}
