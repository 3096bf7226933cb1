/*
 * Launches MainActivity from its launcher intent with one app installed and checks its first
 * screen. The keypad must be a laid-out NumbersView and the apps list must show that app. The
 * contacts strip must be visible, and its empty view must hold the no-recent-calls text.
 */
package com.free.appcontactsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.free.contactsdata.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void launcherIntentShowsKeypadAppsListAndContactsStrip() {
        // This is the only installed app, so the first row of the apps list must carry its label.
        AppTestSupport.installApp("org.example.maps", "Maps", 1000, 2000);
        MainActivity activity = AppTestSupport.launch().get();

        View keypad = activity.findViewById(R.id.numbersViewId);
        assertTrue(keypad instanceof NumbersView);
        assertTrue(keypad.isShown() && keypad.getWidth() > 0 && keypad.getHeight() > 0);
        ListView apps = activity.findViewById(R.id.appslist);
        assertTrue(apps.isShown());
        assertEquals("Maps", ((TextView) apps.getChildAt(0).findViewById(R.id.appNameIconView)).getText());
        HorizontalListView strip = activity.findViewById(R.id.hlistview);
        assertTrue(strip.isShown());
        // No call-log rows are inserted, so the contacts strip is expected to show its empty-state
        // text.
        assertEquals(activity.getString(R.string.no_recent_calls_found),
                ((TextView) activity.findViewById(R.id.empty_contacts_view)).getText());
    }
}
