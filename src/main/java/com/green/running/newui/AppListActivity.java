package com.green.running.newui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.green.running.ui.util.ConfigRefresher;

/**
 * The installed apps, each with a switch stored under its package name in the preference file that
 * the intent names ("splash" or "anti_contact"), where XposedMod reads it.
 */
public class AppListActivity extends AppCompatPreferenceActivity implements Preference.OnPreferenceChangeListener {
    public static final String EXTRA_PREFS = "prefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(getIntent().getStringExtra(EXTRA_PREFS));
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        PackageManager pm = getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            SwitchPreference item = new SwitchPreference(this);
            item.setKey(app.packageName);
            item.setTitle(app.loadLabel(pm));
            item.setOnPreferenceChangeListener(this);
            screen.addPreference(item);
        }
        setPreferenceScreen(screen);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Committed here, so the file is on disk before refresh opens it to the module.
        preference.getSharedPreferences().edit().putBoolean(preference.getKey(), (Boolean) newValue).commit();
        ConfigRefresher.refresh(this);
        return true;
    }
}
