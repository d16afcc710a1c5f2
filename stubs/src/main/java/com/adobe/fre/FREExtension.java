// Stand-in for the AIR runtime's FREExtension: the class AIR loads to get the extension's context.
package com.adobe.fre;

public interface FREExtension {
	FREContext createContext(String contextType);
}
