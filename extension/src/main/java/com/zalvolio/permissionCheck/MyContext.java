/*
 * Gives AIR one native function, "command", backed by a new AirCommand built on each getFunctions
 * call; dispose drops the map reference.
 */
package com.zalvolio.permissionCheck;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class MyContext extends FREContext {
	protected HashMap<String, FREFunction> functionMap;

	@Override
	public void dispose() {
		functionMap = null;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		functionMap = new HashMap<>();
		functionMap.put("command",new AirCommand());
		return functionMap;
	}
}
