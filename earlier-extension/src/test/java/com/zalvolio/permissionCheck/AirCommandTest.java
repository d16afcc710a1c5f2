/*
 * Drives the permission-check command through the context that MyExtension creates, on a fresh
 * Robolectric activity for each test. It asserts the strings, permission requests, dialogs and
 * started intents that reach Android. Each test first sets the package's declared permissions and
 * grants, then calls the command by name.
 */
package com.zalvolio.permissionCheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The earlier AirCommand, reached through the extension module's MyExtension and MyContext. */
@RunWith(RobolectricTestRunner.class)
public class AirCommandTest {
	private Activity activity;
	private FREContext context;

	@Before
	public void setUp() {
		// setup() runs the activity through its create-to-resume lifecycle, so it can request
		// permissions and show dialogs.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = new MyExtension().createContext(null);
		// Must come before any call, because getActivity on the context returns null until then.
		context.setActivity(activity);
	}

	private String call(String name) {
		// The name is the only argument. String.valueOf reads the returned FREObject through its
		// toString, so a held int 1 comes back as "1" and a null result as "null".
		return String.valueOf(context.getFunctions().get("command").call(context, new FREObject[] {FREObject.newObject(name)}));
	}

	/** Stands for the manifest's uses-permission list; takes effect before the first call. */
	private void declare(String... permissions) {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.requestedPermissions = permissions;
	}

	private void grant(String permission) {
		shadowOf(activity.getApplication()).grantPermissions(permission);
	}

	/**
	 * Passes only if "requestMulti" makes the command throw IllegalArgumentException.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void startReachesThisPartsCommandWhichHasNoRequestMulti() {
		call("requestMulti");
	}

	@Test
	public void isTestVersionShowsTheDemoVersionDialog() {
		call("isTestVersion");
		assertEquals("ANE DEMO VERSION", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void checkCameraSkipsTheManifestWhileGroupsWithoutItAreDenied() {
		// The cast passes a null array, so the package has no permission list at all, rather than
		// a list holding one null.
		declare((String[]) null);
		grant(Manifest.permission.CAMERA);
		assertEquals("1", call("checkCameraAccess"));
		assertEquals("2", call("checkCalendarAccess"));
	}

	@Test
	public void checkGroupAnswersForItsFirstDeclaredMember() {
		// Order matters: WRITE_CALENDAR comes first and stays ungranted, so granting READ_CALENDAR
		// still yields "2".
		declare(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
		grant(Manifest.permission.READ_CALENDAR);
		assertEquals("2", call("checkCalendarAccess"));
	}

	@Test
	public void requestAsksOnlyForTheFirstDeclaredMember() {
		declare(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
		call("requestContacts");
		// Only WRITE_CONTACTS, the first declared member, is asked for, even though READ_CONTACTS
		// is declared too.
		assertArrayEquals(new String[] {Manifest.permission.WRITE_CONTACTS},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEquals(19001, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void openSettingsStartsTheAppDetails() {
		call("openSettings");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:com.zalvolio.permissionCheck", intent.getDataString());
	}
}
