package com.zalvolio.permissionCheck;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class that AIR loads; its one context exposes the "command" function.
 */
public class MyExtension implements FREExtension {
	public static final String ANE_NAME = "com.zalvolio.permissionCheck";

	@Override
	public FREContext createContext(String contextType) {
		// contextType is ignored; every call builds a new MyContext.
		return new MyContext();
	}
}
