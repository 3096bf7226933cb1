/*
 * Opens the ten-page tutorial and checks that the action bar items next, previous, first and last
 * move the pager. It also checks that the current-page title and the items' enabled states follow
 * the page, and that next on the last page finishes. Page content is read from the fragment whose
 * page number equals the pager's current item. It is compared with the tutorial_title_N and
 * tutorial_text_N strings looked up by name.
 */
package com.free.appcontactsearch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.TextView;

import com.free.appcontactsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenSlideActivityTest {
    private ScreenSlideActivity tutorial;

    /** The title and text of the page the pager shows. */
    private String shownPage() {
        // Only fragments the adapter has added are listed. If none has the current item's number,
        // the page counts as not shown and the test fails.
        int current = ((ViewPager) tutorial.findViewById(R.id.pager)).getCurrentItem();
        for (Fragment page : tutorial.getFragmentManager().getFragments()) {
            if (((ScreenSlidePageFragment) page).getPageNumber() == current) {
                return ((TextView) page.getView().findViewById(android.R.id.text1)).getText() + " / "
                        + ((TextView) page.getView().findViewById(R.id.text_body)).getText();
            }
        }
        throw new AssertionError("page " + current + " is not shown");
    }

    private String page(int number) {
        // Strings are looked up by name. A missing name gives id 0, and getString then throws
        // Resources.NotFoundException.
        return tutorial.getString(tutorial.getResources().getIdentifier("tutorial_title_" + number, "string",
                tutorial.getPackageName())) + " / " + tutorial.getString(tutorial.getResources().getIdentifier(
                "tutorial_text_" + number, "string", tutorial.getPackageName()));
    }

    private Menu click(int itemId) {
        // Runs the item as if it were tapped, then idles the main looper so the pager move and the
        // menu refresh finish. The menu is then read again for fresh titles and enabled states.
        shadowOf(tutorial).getOptionsMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(tutorial).getOptionsMenu();
    }

    @Test
    public void actionBarItemsMoveThroughTheTenPages() {
        // The Theme extra is passed as an int, in the same way the settings screen passes it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScreenSlideActivity.class).putExtra("Theme", 1);
        tutorial = Robolectric.buildActivity(ScreenSlideActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = shadowOf(tutorial).getOptionsMenu();
        // The first page must show page(1), and previous and first start out disabled.
        assertEquals(page(1), shownPage());
        assertEquals("Page 1 of 10", menu.findItem(R.id.action_current).getTitle().toString());
        assertFalse(menu.findItem(R.id.action_previous).isEnabled());
        assertFalse(menu.findItem(R.id.action_first).isEnabled());

        menu = click(R.id.action_next);
        assertEquals(page(2), shownPage());
        assertEquals("Page 2 of 10", menu.findItem(R.id.action_current).getTitle().toString());
        click(R.id.action_previous);
        assertEquals(page(1), shownPage());

        menu = click(R.id.action_last);
        assertEquals(page(10), shownPage());
        assertFalse(menu.findItem(R.id.action_last).isEnabled());
        // On the last page, last is disabled and next takes the finish title.
        assertEquals(tutorial.getString(R.string.action_finish), menu.findItem(R.id.action_next).getTitle().toString());
        click(R.id.action_first);
        assertEquals(page(1), shownPage());

        click(R.id.action_last);
        // Next on the last page finishes the activity instead of moving.
        click(R.id.action_next);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void upReturnsToSettings() {
        // Started without the Theme extra.
        tutorial = Robolectric.buildActivity(ScreenSlideActivity.class).setup().get();
        shadowOf(tutorial).clickMenuItem(android.R.id.home);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
