// Stand-in for the maker's shared extension dependency (not served): traces go to android.util.Log,
// the registration check always refuses, and no other demo extension is loaded here.
package com.zalvolio.dependency.overrideAir;

import android.util.Log;

public class MyExtension {
	public static void toTrace(String aneName, String className, String msg) {
		Log.i(aneName, className + ": " + msg);
	}

	public static boolean hasAnyDemoAne() {
		return false;
	}

	public static boolean isAneRegistered(String aneName) {
		return false;
	}
}
