/*
 * Stand-in for the Xposed framework, which no registry serves. The real framework patches hooked
 * methods in the runtime; here the host runs a hooked call through runHooked, which calls the hooks
 * around the original method the same way.
 */
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XposedBridge {
    /** The hooks of the current process; XposedHost swaps them when it forks an app. */
    static Map<Method, List<XC_MethodHook>> hooks = new HashMap<>();

    public static void hookMethod(Method method, XC_MethodHook callback) {
        hooks.computeIfAbsent(method, m -> new ArrayList<>()).add(callback);
    }

    public static void hookAllMethods(Class<?> hookClass, String methodName, XC_MethodHook callback) {
        for (Method method : hookClass.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                hookMethod(method, callback);
            }
        }
    }

    public static void log(String text) {
        Log.i("Xposed", text);
    }

    public static void log(Throwable t) {
        Log.e("Xposed", Log.getStackTraceString(t));
    }

    /**
     * Host side: calls method as a hooked call runs. The hooks' beforeHookedMethod in order until one
     * sets a result, the original unless one did, then afterHookedMethod in reverse.
     */
    public static Object runHooked(Method method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> callbacks = hooks.getOrDefault(method, Collections.emptyList());
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.thisObject = thisObject;
        param.args = args;
        int i = 0;
        while (i < callbacks.size() && !param.returnEarly) {
            callbacks.get(i++).beforeHookedMethod(param);
        }
        if (!param.returnEarly) {
            try {
                method.setAccessible(true);
                param.result = method.invoke(thisObject, param.args);
            } catch (InvocationTargetException e) {
                param.throwable = e.getCause();
            }
        }
        while (i > 0) {
            callbacks.get(--i).afterHookedMethod(param);
        }
        if (param.throwable != null) {
            throw param.throwable;
        }
        return param.result;
    }
}
