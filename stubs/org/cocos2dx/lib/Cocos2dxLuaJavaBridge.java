/*
 * Stand-in for the Cocos2d-x Lua bridge (org.cocos2dx.lib): the game's Lua is not part of this
 * project, so each call into Lua is printed as "lua#HANDLE <- TEXT".
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("lua#" + luaFunctionId + " <- " + value);
        // Always 0; the engine returns Lua's result.
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        System.out.println("lua#" + luaFunctionId + " released");
        return 0;
    }
}
