/*
 * Builds three sections from string and drawable resources and hands them, in order, to
 * SettingsAdapter, which turns them into list rows. A tap on either per-app row opens
 * AppListActivity and names the preference file that its list writes.
 */
package com.green.running.newui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.green.running.R;

import java.util.ArrayList;

/**
 * The launcher activity. Its rows line up with SettingsAdapter's: headers at 0, 2 and 4, the per-app
 * lists at 1 and 3, and the game and shopping switches at 5 and 6.
 */
public class SettingsActivity extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Section splash = new Section(getString(R.string.section_splash));
        splash.addItem(new Section.Item(getString(R.string.skip_splash), R.drawable.ic_skip_splash));
        Section contacts = new Section(getString(R.string.section_contacts));
        contacts.addItem(new Section.Item(getString(R.string.hide_contacts), R.drawable.ic_hide_contacts));
        Section modes = new Section(getString(R.string.section_modes));
        modes.addItem(new Section.Item(getString(R.string.game_mode), R.drawable.ic_game_mode));
        modes.addItem(new Section.Item(getString(R.string.shopping_mode), R.drawable.ic_shopping_mode));

        // The order of adding fixes the row positions that onListItemClick and the tests depend
        // on, so inserting a section or an item shifts every later row.
        ArrayList<Section> sections = new ArrayList<Section>();
        sections.add(splash);
        sections.add(contacts);
        sections.add(modes);
        setListAdapter(new SettingsAdapter(this, sections));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Position 1 opens the "splash" list and 3 the "anti_contact" one; any other position does
        // nothing beyond the superclass call.
        if (position == 1 || position == 3) {
            startActivity(new Intent(this, AppListActivity.class)
                    .putExtra(AppListActivity.EXTRA_PREFS, position == 1 ? "splash" : "anti_contact"));
        }
    }
}
