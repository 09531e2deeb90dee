/*
 * Runs the module the way the stub framework loads it. startZygote runs initZygote for each class
 * in assets/xposed_init. loadPackage gives one app handleLoadPackage with only the zygote's hooks.
 * runHooked calls a method through its callbacks. Each test writes the per-app lists through
 * SettingsSteps before startZygote, and a package's hooks last only until the next loadPackage.
 */
package com.green.running.xposed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.green.running.SettingsSteps;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/** The module loaded through assets/xposed_init, reading what the app's own per-app lists wrote. */
@RunWith(RobolectricTestRunner.class)
public class XposedModTest {
    private static final int SKIP_SPLASH_ROW = 1;
    private static final int HIDE_CONTACTS_ROW = 3;

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void initZygoteHooksSystemMain() throws Throwable {
        XposedHost.startZygote(app);
        try {
            // thisObject is null because systemMain is static.
            XposedBridge.runHooked(ActivityThread.class.getMethod("systemMain"), null);
        } catch (Throwable systemServerCannotStartUnderRobolectric) {
            // after hooks run whether or not the original returns
        }
        // get(0) expects the module's message to be the first Xposed-tagged log entry in the test.
        assertEquals("system process started", ShadowLog.getLogsForTag("Xposed").get(0).msg);
    }

    @Test
    public void skipsSplashOfSwitchedOnApps() throws Throwable {
        SettingsSteps.switchOn(SKIP_SPLASH_ROW, "com.taobao.taobao");
        SettingsSteps.switchOn(SKIP_SPLASH_ROW, "com.sina.weibo");
        // startZygote clears and rebuilds the modules, so it comes after the writes and before any
        // loadPackage.
        XposedHost.startZygote(app);

        Activity taobao = startThroughHooks("com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
        assertTrue(taobao.isFinishing());
        Intent main = shadowOf(taobao).getNextStartedActivity();
        assertEquals("com.taobao.tao.homepage.MainActivity3", main.getComponent().getClassName());
        // Taobao's main activity is expected by class name with FLAG_ACTIVITY_SINGLE_TOP, while
        // Weibo's below is checked by its full component with no flags, so the two apps go down
        // different paths in the module.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());

        Activity weibo = startThroughHooks("com.sina.weibo", "com.sina.weibo.SplashActivity");
        assertTrue(weibo.isFinishing());
        main = shadowOf(weibo).getNextStartedActivity();
        assertEquals(new ComponentName("com.sina.weibo", "com.sina.weibo.MainTabActivity"), main.getComponent());
        assertEquals(0, main.getFlags());
    }

    @Test
    public void leavesSwitchedOffAppsAndOtherActivitiesAlone() throws Throwable {
        SettingsSteps.switchOn(SKIP_SPLASH_ROW, "com.taobao.taobao");
        SettingsSteps.install("com.kaola");
        // com.kaola is installed but never switched on, so the splash file holds no key for it.
        XposedHost.startZygote(app);

        Activity kaola = startThroughHooks("com.kaola", "com.kaola.modules.boot.splash.SplashActivity");
        assertFalse(kaola.isFinishing());
        assertNull(shadowOf(kaola).getNextStartedActivity());

        // A non-splash activity of an app that is switched on must stay too, so being switched on
        // alone does not finish an activity.
        Activity taobaoMain = startThroughHooks("com.taobao.taobao", "com.taobao.tao.homepage.MainActivity3");
        assertFalse(taobaoMain.isFinishing());
        assertNull(shadowOf(taobaoMain).getNextStartedActivity());
    }

    @Test
    public void hidesContactsFromSwitchedOnAppsOnly() throws Throwable {
        SettingsSteps.switchOn(HIDE_CONTACTS_ROW, "com.example.chat");
        SettingsSteps.install("com.example.other");
        XposedHost.startZygote(app);
        ContentResolver resolver = app.getContentResolver();
        String[] columns = {ContactsContract.Contacts.DISPLAY_NAME};
        Uri notes = Uri.parse("content://com.example.chat.notes/notes");
        RoboCursor rows = new RoboCursor();
        rows.setResults(new Object[][] {{"Ann"}});
        // The same one-row cursor backs both URIs, so a count of 0 can only come from the hook.
        shadowOf(resolver).setCursor(ContactsContract.Contacts.CONTENT_URI, rows);
        shadowOf(resolver).setCursor(notes, rows);

        XposedHost.loadPackage("com.example.chat", app.getClassLoader());
        Cursor hidden = query(resolver, ContactsContract.Contacts.CONTENT_URI, columns);
        assertEquals(0, hidden.getCount());
        assertArrayEquals(columns, hidden.getColumnNames());
        // A non-contacts URI in the hooked app still reaches the resolver and returns its one row.
        assertEquals(1, query(resolver, notes, columns).getCount());

        // Loading another package resets the hooks to the zygote's, so the chat app's contacts
        // hook no longer applies and the real row comes back.
        XposedHost.loadPackage("com.example.other", app.getClassLoader());
        assertEquals(1, query(resolver, ContactsContract.Contacts.CONTENT_URI, columns).getCount());
    }

    private Activity startThroughHooks(String packageName, String activityName) throws Throwable {
        XposedHost.loadPackage(packageName, app.getClassLoader());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setIntent(new Intent().setComponent(new ComponentName(packageName, activityName)));
        // Calls onStart through its hooks directly, because the activity above was only created.
        XposedBridge.runHooked(Activity.class.getDeclaredMethod("onStart"), activity);
        return activity;
    }

    private static Cursor query(ContentResolver resolver, Uri uri, String[] projection) throws Throwable {
        // runHooked looks hooks up by this Method, which hookAllMethods registered along with the
        // other query overloads.
        Method query = ContentResolver.class.getMethod("query", Uri.class, String[].class, String.class,
                String[].class, String.class);
        // The three nulls are selection, selectionArgs and sortOrder; AntiContactHook reads only
        // the first two arguments.
        return (Cursor) XposedBridge.runHooked(query, resolver, uri, projection, null, null, null);
    }
}
