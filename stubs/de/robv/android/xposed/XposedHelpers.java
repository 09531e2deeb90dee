/* Stand-in for the Xposed framework, which no registry serves: lookup helpers over XposedBridge. */
package de.robv.android.xposed;

public final class XposedHelpers {
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            return Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(className);
        }
    }

    /** The last argument is the callback; the ones before it are the method's parameter types. */
    public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName,
            Object... parameterTypesAndCallback) {
        int last = parameterTypesAndCallback.length - 1;
        Class<?>[] types = new Class<?>[last];
        for (int i = 0; i < last; i++) {
            types[i] = (Class<?>) parameterTypesAndCallback[i];
        }
        try {
            XposedBridge.hookMethod(findClass(className, classLoader).getDeclaredMethod(methodName, types),
                    (XC_MethodHook) parameterTypesAndCallback[last]);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(className + "#" + methodName);
        }
    }
}
