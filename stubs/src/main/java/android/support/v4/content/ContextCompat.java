// Replacement for the Android support library's ContextCompat (not served by Maven Central): hands
// on to the platform's own Context permission check.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
