package com.green.running.ui.util;

import android.content.Context;

import java.io.File;

/**
 * Opens the app's preference files to the processes the module runs in, which read them through
 * XSharedPreferences. Called after each write, since every write leaves the file private again.
 */
public class ConfigRefresher {
    public static void refresh(Context context) {
        File dataDir = new File(context.getApplicationInfo().dataDir);
        File prefsDir = new File(dataDir, "shared_prefs");
        dataDir.setExecutable(true, false);
        prefsDir.setExecutable(true, false);
        File[] files = prefsDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.setReadable(true, false);
            }
        }
    }
}
