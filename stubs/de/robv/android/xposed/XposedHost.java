/*
 * Stand-in for the Xposed framework's host part, which no registry serves: it loads a module as the
 * framework does, from the class names in the module's assets/xposed_init, and starts app processes.
 */
package de.robv.android.xposed;

import android.content.Context;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XposedHost {
    private static final List<Object> modules = new ArrayList<>();
    private static Map<Method, List<XC_MethodHook>> zygoteHooks = new HashMap<>();

    /** Boots a fresh zygote: creates each class that xposed_init names and calls its initZygote once. */
    public static void startZygote(Context module) throws Throwable {
        modules.clear();
        XposedBridge.hooks = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(module.getAssets().open("xposed_init")))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                Object mod = module.getClassLoader().loadClass(line).getDeclaredConstructor().newInstance();
                if (mod instanceof IXposedHookZygoteInit) {
                    ((IXposedHookZygoteInit) mod).initZygote(new IXposedHookZygoteInit.StartupParam());
                }
                modules.add(mod);
            }
        }
        zygoteHooks = copy(XposedBridge.hooks);
    }

    /** Forks an app process from the zygote, with the zygote's hooks only, and hands it to each module. */
    public static void loadPackage(String packageName, ClassLoader classLoader) throws Throwable {
        XposedBridge.hooks = copy(zygoteHooks);
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = packageName;
        param.classLoader = classLoader;
        for (Object mod : modules) {
            if (mod instanceof IXposedHookLoadPackage) {
                ((IXposedHookLoadPackage) mod).handleLoadPackage(param);
            }
        }
    }

    private static Map<Method, List<XC_MethodHook>> copy(Map<Method, List<XC_MethodHook>> hooks) {
        Map<Method, List<XC_MethodHook>> copy = new HashMap<>();
        hooks.forEach((method, callbacks) -> copy.put(method, new ArrayList<>(callbacks)));
        return copy;
    }
}
