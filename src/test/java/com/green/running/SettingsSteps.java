/*
 * Drives the app as a user would under Robolectric. install registers a fake package with the
 * shadow package manager, so the package appears among the installed apps. launch starts whatever
 * activity the manifest marks as launcher. switchOn chains both: it installs first, so the package
 * is present when the per-app list is built.
 */
package com.green.running;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What a person does in the settings app, as the tests take it. */
public final class SettingsSteps {
    /** Resolves the launcher activity from the manifest, then creates, starts and resumes it. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity comes from the manifest's launcher entry, so the tests run whatever
        // activity is registered there.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs the queued main-looper work, so posted tasks finish before the caller inspects
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // With nonLocalizedLabel set, loadLabel returns it, so the app's row title is its package
        // name.
        info.applicationInfo.nonLocalizedLabel = packageName;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
    }

    /** Taps a settings row, then the app's switch in the per-app list that it opens. */
    public static void switchOn(int row, String packageName) throws Exception {
        install(packageName);
        Activity settings = launch();
        ListView rows = settings.findViewById(android.R.id.list);
        // getChildAt(row) assumes the list shows its first row at child 0, so row must be on
        // screen.
        rows.performItemClick(rows.getChildAt(row), row, row);
        // Under Robolectric the tap only records the intent, so the list activity is built by hand
        // from that same intent and its extra.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                .asSubclass(Activity.class), opened).setup().get();
        ListView apps = list.findViewById(android.R.id.list);
        for (int i = 0; i < apps.getCount(); i++) {
            // Clicking the row toggles the switch and fires AppListActivity.onPreferenceChange,
            // which commits and refreshes permissions; on an app already on, this would switch it
            // off.
            if (packageName.equals(((Preference) apps.getItemAtPosition(i)).getKey())) {
                apps.performItemClick(null, i, i);
            }
        }
    }
}
