/*
 * Runs as one Robolectric test that prints a transcript instead of asserting, so AIR's calls can
 * be replayed from the command line. After the start and after each command, report prints only
 * what is new: the last permission request, the latest dialog and the next started intent.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.zalvolio.permissionCheck.MyExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import zenmeVex.MainActivity;

/**
 * Does AIR's part: starts the test activity, loads the extension, and calls "command" once for each
 * item of -Dcommands ("name", "name:value" or "name:[a,b]"), printing what reached Android after
 * each call. -Dgrant=perm,perm grants those permissions before the start.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {
	/**
	 * Compared by identity, so report prints each request or dialog once, even though Robolectric
	 * keeps returning the last one on later calls.
	 */
	private ShadowActivity.PermissionsRequest lastRequest;
	private AlertDialog lastDialog;

	@Test
	public void start() {
		// Granted before the activity is built, so MainActivity's start already sees them.
		String grant = System.getProperty("grant", "");
		if (!grant.isEmpty()) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grant.split(","));
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("start");
		report(shadowOf(activity));

		FREContext context = new MyExtension().createContext(null);
		context.setActivity(activity);
		FREFunction command = context.getFunctions().get("command");
		// An unset or blank property splits to a single empty item, which the continue skips.
		for (String item : System.getProperty("commands", "").trim().split("\\s+")) {
			if (item.isEmpty()) continue;
			// The limit of 2 keeps any further colons in the value: "requestMulti:[a,b]" gives the
			// name "requestMulti" and the value "[a,b]".
			String[] parts = item.split(":", 2);
			FREObject[] args = parts.length == 1
					? new FREObject[] {FREObject.newObject(parts[0])}
					: new FREObject[] {FREObject.newObject(parts[0]), airValue(parts[1])};
			// String concatenation prints the returned FREObject through its toString, and a null
			// result prints as "null".
			System.out.println(item + " -> " + command.call(context, args));
			report(shadowOf(activity));
		}
	}

	private static FREObject airValue(String value) {
		if (!value.startsWith("[")) return FREObject.newObject(value);
		// Drops the first and last characters and splits the rest without trimming. "[a,b]" gives
		// two items, "[a, b]" gives "a" and " b", and "[]" gives one empty string.
		String[] items = value.substring(1, value.length() - 1).split(",");
		FREArray array = FREArray.newArray(items.length);
		for (int i = 0; i < items.length; i++) array.setObjectAt(i, FREObject.newObject(items[i]));
		return array;
	}

	private void report(ShadowActivity activity) {
		ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
		if (request != null && request != lastRequest) {
			System.out.println("  requested " + String.join(", ", request.requestedPermissions) + " with code " + request.requestCode);
			lastRequest = request;
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog != lastDialog) {
			System.out.println("  dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
			lastDialog = dialog;
		}
		// Takes one intent off Robolectric's queue, so a second intent started by the same call
		// shows up at the next report.
		Intent started = activity.getNextStartedActivity();
		if (started != null) {
			System.out.println("  started " + started.getAction() + " " + started.getData());
		}
	}
}
