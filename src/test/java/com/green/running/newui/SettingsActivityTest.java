/*
 * Checks the settings screen end to end: the action bar and row titles, that the game and shopping
 * switches each store only their own key, and that the per-app lists write the switched package
 * into the file their row names. Every stored value is read through stored, which also asserts
 * that the data directory and the file were opened to other processes.
 */
package com.green.running.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.green.running.R;
import com.green.running.SettingsSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void keepDataPrivateAsAndroidDoes() throws Exception {
        // Starting each test from rwx------ means the OTHERS_EXECUTE check in stored passes only
        // if the code under test sets that bit itself.
        Files.setPosixFilePermissions(new File(app.getApplicationInfo().dataDir).toPath(),
                PosixFilePermissions.fromString("rwx------"));
    }

    @Test
    public void opensWithActionBarAndRows() throws Exception {
        SettingsActivity activity = (SettingsActivity) SettingsSteps.launch();
        assertTrue(activity.getSupportActionBar().isShowing());
        ListView rows = activity.getListView();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView header = rows.getChildAt(i).findViewById(R.id.header);
            TextView content = rows.getChildAt(i).findViewById(R.id.content);
            // A row that has a header view is a section header and gets a # prefix; other rows add
            // their content title.
            titles.append(header != null ? "#" + header.getText() : content.getText()).append(';');
        }
        // The expected text assumes the default English strings for the section and item
        // resources.
        assertEquals("#Splash screens;Skip splash;#Contacts;Hide contacts;#Modes;Game mode;Shopping mode;",
                titles.toString());
    }

    @Test
    public void switchTapStoresOnlyItsOwnKey() throws Exception {
        SwitchCompat game = switchAt(SettingsSteps.launch(), 5);
        game.performClick();
        assertTrue(game.isChecked());
        // singletonMap checks that the default preferences file holds game_mode and nothing else.
        assertEquals(Collections.singletonMap("game_mode", true), stored(app.getPackageName() + "_preferences"));
        game.performClick();
        assertFalse(game.isChecked());
        assertEquals(Collections.singletonMap("game_mode", false), stored(app.getPackageName() + "_preferences"));

        // Each check launches afresh, so switch states are read back from storage; the checks at
        // 300 and 301 also confirm the shopping tap left game_mode off.
        SwitchCompat shopping = switchAt(SettingsSteps.launch(), 6);
        shopping.performClick();
        assertEquals(true, stored(app.getPackageName() + "_preferences").get("shopping_mode"));
        assertFalse(switchAt(SettingsSteps.launch(), 5).isChecked());
        assertTrue(switchAt(SettingsSteps.launch(), 6).isChecked());

        // The list recycles the game row's view for the shopping row.
        ListView rows = SettingsSteps.launch().findViewById(android.R.id.list);
        // Binding row 6 into row 5's view must not write to game_mode through the old view's
        // listener, so the value must stay false.
        rows.getAdapter().getView(6, rows.getChildAt(5), rows);
        assertEquals(false, stored(app.getPackageName() + "_preferences").get("game_mode"));
    }

    @Test
    public void perAppListsStoreSwitchedApps() throws Exception {
        SettingsSteps.switchOn(1, "com.taobao.taobao");
        SettingsSteps.switchOn(3, "com.kaola");
        assertEquals(Collections.singletonMap("com.taobao.taobao", true), stored("splash"));
        assertEquals(Collections.singletonMap("com.kaola", true), stored("anti_contact"));
    }

    private static SwitchCompat switchAt(Activity settings, int row) {
        // getChildAt returns null for a row outside the laid-out children, and the chained call
        // then throws.
        return ((ListView) settings.findViewById(android.R.id.list)).getChildAt(row).findViewById(R.id.content_switch);
    }

    /** What the file holds, checked to be opened up to the module's processes. */
    private Map<String, ?> stored(String name) throws Exception {
        File file = new File(app.getApplicationInfo().dataDir, "shared_prefs/" + name + ".xml");
        // Two parent steps lead from the file to the data directory; the execute bit on
        // shared_prefs itself is not checked.
        assertTrue(Files.getPosixFilePermissions(file.getParentFile().getParentFile().toPath())
                .contains(PosixFilePermission.OTHERS_EXECUTE));
        assertTrue(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_READ));
        return app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
    }
}
