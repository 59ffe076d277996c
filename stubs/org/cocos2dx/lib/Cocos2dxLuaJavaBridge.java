package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the engine's Lua bridge. No Lua runs here: each call that would reach a Lua
 * function is printed and kept in {@link #received}, as "name(value)", where a test can read it.
 */
public class Cocos2dxLuaJavaBridge {
	public static final List<String> received = new CopyOnWriteArrayList<String>();

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		return receive("luaFunction#" + luaFunctionId, value);
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		return receive("releaseLuaFunction", String.valueOf(luaFunctionId));
	}

	/** Called by the native stand-in for each of SDKManager's native callbacks. */
	public static int callLuaGlobalFunction(String functionName, String value) {
		return receive(functionName, value);
	}

	private static int receive(String name, String value) {
		String call = name + "(" + (value == null ? "" : value) + ")";
		received.add(call);
		System.out.println("Lua received: " + call);
		// Always 0 in this stub; the engine's native call returns the Lua function's result.
		return 0;
	}
}
