// A plain stand-in for the Cocos2d-x engine's Java-to-Lua bridge: there is no Lua, each call is logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        // Here the call is only logged and returns 0; Cocos2d-x calls the Lua global natively.
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + " " + value);
        return 0;
    }
}
