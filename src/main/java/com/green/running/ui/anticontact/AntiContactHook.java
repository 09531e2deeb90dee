package com.green.running.ui.anticontact;

import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

/**
 * Makes an app's contacts queries come back empty; every other query runs unchanged.
 */
public class AntiContactHook {
    public static void hook(ClassLoader classLoader) {
        try {
            // Every query overload takes the Uri first and the projection second.
            XposedBridge.hookAllMethods(XposedHelpers.findClass("android.content.ContentResolver", classLoader),
                    "query", new XC_MethodHook() {
                        @Override
                        protected void beforeHookedMethod(MethodHookParam param) {
                            if (ContactsContract.AUTHORITY.equals(((Uri) param.args[0]).getAuthority())) {
                                String[] projection = (String[]) param.args[1];
                                param.setResult(new MatrixCursor(projection == null ? new String[0] : projection));
                            }
                        }
                    });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }
}
