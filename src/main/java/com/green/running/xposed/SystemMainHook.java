package com.green.running.xposed;

import com.green.running.framework.Logger;

import de.robv.android.xposed.XC_MethodHook;

/**
 * Put on ActivityThread.systemMain: logs once the system process has started.
 */
public class SystemMainHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        Logger.log("system process started");
    }
}
