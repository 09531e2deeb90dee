/*
 * Checks how SettingsAdapter turns sections into rows: each section's header comes first, followed
 * by its items. Header rows have view type 0 and are disabled, while item rows are enabled.
 * getItem on a header is expected to give an Item titled with the section name, and positions
 * outside the rows give null.
 */
package com.green.running.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsAdapterTest {
    @Test
    public void headersStartEachSectionAndItemsFollowThem() {
        ArrayList<Section> sections = new ArrayList<Section>();
        for (String name : new String[] {"A", "B"}) {
            Section section = new Section(name);
            for (int i = 1; i <= (name.equals("A") ? 3 : 4); i++) {
                section.addItem(new Section.Item(name + i, 0));
            }
            sections.add(section);
        }
        SettingsAdapter adapter = new SettingsAdapter(RuntimeEnvironment.getApplication(), sections);

        // Two headers plus 3 and 4 items give 2 + 3 + 4 = 9 rows.
        assertEquals(9, adapter.getCount());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            boolean header = adapter.getItemViewType(i) == 0;
            assertEquals(!header, adapter.isEnabled(i));
            rows.append(header ? "#" : "").append(((Section.Item) adapter.getItem(i)).getTitle()).append(' ');
        }
        assertEquals("#A A1 A2 A3 #B B1 B2 B3 B4 ", rows.toString());
        assertNull(adapter.getItem(9));
        assertNull(adapter.getItem(-1));
    }
}
