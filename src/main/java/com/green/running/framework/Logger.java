package com.green.running.framework;

import de.robv.android.xposed.XposedBridge;

/**
 * The module's log: messages go to the Xposed log.
 */
public class Logger {
    public static void log(String message) {
        XposedBridge.log(message);
    }
}
