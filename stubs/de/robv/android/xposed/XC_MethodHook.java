/* Stand-in for the Xposed framework, which no registry serves: a callback around a hooked method. */
package de.robv.android.xposed;

public abstract class XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    public static final class MethodHookParam {
        public Object thisObject;
        public Object[] args;
        Object result;
        Throwable throwable;
        boolean returnEarly;

        /** Set in beforeHookedMethod, it skips the original method and is what the call returns. */
        public void setResult(Object result) {
            this.result = result;
            throwable = null;
            returnEarly = true;
        }
    }
}
