package com.free.appcontactsearch;

import static com.free.appcontactsearch.AppTestSupport.addCall;
import static com.free.appcontactsearch.AppTestSupport.addContact;
import static com.free.appcontactsearch.AppTestSupport.dialogOptions;
import static com.free.appcontactsearch.AppTestSupport.idle;
import static com.free.appcontactsearch.AppTestSupport.installApp;
import static com.free.appcontactsearch.AppTestSupport.launch;
import static com.free.appcontactsearch.AppTestSupport.tapKey;
import static com.free.appcontactsearch.AppTestSupport.touch;
import static com.free.appcontactsearch.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.free.applicationsdata.InstalledApplicationsInfo;
import com.free.contactsdata.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    @Before
    public void setUp() {
        // Every test gets the contacts and call-log providers and one installed app, Maps.
        AppTestSupport.setUpDeviceProviders();
        installApp("org.example.maps", "Maps", 1, 10);
    }

    private static void setPref(String key, String value) {
        // commit writes the value before launch reads the preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, value).commit();
    }

    /** The cards of the strip, each as "name number". */
    private static List<String> cards(MainActivity activity) {
        HorizontalListView strip = activity.findViewById(R.id.hlistview);
        List<String> cards = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View card = strip.getChildAt(i);
            cards.add(((TextView) card.findViewById(R.id.name_entry)).getText() + " "
                    + ((TextView) card.findViewById(R.id.number_entry)).getText());
        }
        // With the empty message shown the strip may still hold children, so a visible message
        // counts as no cards.
        return activity.findViewById(R.id.empty_contacts_view).isShown() ? new ArrayList<String>() : cards;
    }

    private static String emptyContactsText(MainActivity activity) {
        TextView empty = activity.findViewById(R.id.empty_contacts_view);
        return empty.isShown() ? empty.getText().toString() : null;
    }

    private static void touchCard(MainActivity activity, int position, long holdMillis) {
        HorizontalListView strip = activity.findViewById(R.id.hlistview);
        View card = strip.getChildAt(position);
        // x is the card's centre in strip coordinates; cards are laid out from top 0, so half the
        // card height is its vertical centre.
        touch(strip, card.getLeft() + card.getWidth() / 2f, card.getHeight() / 2f, holdMillis);
    }

    private static void choose(ListView options, String text) {
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Items are compared through String.valueOf, so an adapter holding non-String items
            // still matches by its text.
            if (text.equals(String.valueOf(options.getAdapter().getItem(i)))) {
                options.performItemClick(options.getChildAt(i), i, i);
                idle(0);
                return;
            }
        }
        // Fails with the missing option's text instead of clicking nothing.
        throw new AssertionError("no option " + text);
    }

    @Test
    public void recentCallsShowTheFiveLatestDistinctNumbersNamedFromContacts() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_recent_calls_found),
                emptyContactsText(launch().get()));

        addContact(1, "Anna", "111", false);
        addContact(2, "Ben", "222", false);
        String[] log = {"111", "222", "111", "999", "333", "444", "555", "666"};
        for (int i = 0; i < log.length; i++) {
            // Dates fall from 1000, so earlier entries are newer. Distinct numbers, newest first,
            // are 111, 222, 999, 333 and 444; the second 111 is a repeat, while 555 and 666 fall
            // past five. Numbers with no contact show as Unknown.
            addCall(log[i], 1000 - i);
        }
        MainActivity activity = launch().get();
        assertEquals(Arrays.asList("Anna 111", "Ben 222", "Unknown 999", "Unknown 333", "Unknown 444"),
                cards(activity));
    }

    @Test
    public void frequentCallsShowTheMostCalledNumbersFirst() {
        setPref("def_contacts_view", "1");
        addContact(1, "Anna", "111", false);
        // Call counts: 111 three times, 222 twice and 333 once, which gives the expected order.
        String[] log = {"222", "111", "333", "111", "222", "111"};
        for (int i = 0; i < log.length; i++) {
            addCall(log[i], 1000 - i);
        }
        MainActivity activity = launch().get();
        assertEquals(Arrays.asList("Anna 111", "Unknown 222", "Unknown 333"), cards(activity));
    }

    @Test
    public void favouritesShowOnlyStarredContacts() {
        // The favourites setting shows only starred contacts, with its own empty message when
        // there are none.
        setPref("def_contacts_view", "2");
        MainActivity none = launch().get();
        assertEquals(none.getString(R.string.no_matching_fav_contacts_found), emptyContactsText(none));

        addContact(1, "Anna", "111", true);
        addContact(2, "Ben", "222", false);
        addContact(3, "Cleo", "333", true);
        assertEquals(Arrays.asList("Anna 111", "Cleo 333"), cards(launch().get()));
    }

    @Test
    public void aRecycledCardClearsTheNumberOfAFavouriteWithNone() {
        setPref("def_contacts_view", "2");
        addContact(1, "Anna", null, true);
        addContact(2, "Zed", "999", true);
        MainActivity activity = launch().get();
        type(activity, "9");
        // After "9" the first card shows Zed 999; after the delete, that same recycled card shows
        // Anna, whose number is null, and must read "Anna " rather than keep "999".
        assertEquals(Arrays.asList("Zed 999", activity.getString(R.string.add_to_contacts) + " 9"), cards(activity));
        tapKey(activity, 9);
        assertEquals(Arrays.asList("Anna ", "Zed 999"), cards(activity));
    }

    @Test
    public void typedDigitsNarrowContactsByNameOrNumberWithTheTypedCardLast() {
        String[] names = {"Abby", "Bob", "Carl", "Dan", "Ed", "Fox", "Gus"};
        for (int i = 0; i < names.length; i++) {
            // Numbers run 550 to 556, so every contact's number starts with 55.
            addContact(i + 1, names[i], "55" + i, false);
        }
        MainActivity activity = launch().get();
        String typed = activity.getString(R.string.add_to_contacts);

        type(activity, "3");
        // The card for the typed digits always comes last.
        assertEquals(Arrays.asList("Dan 553", "Ed 554", "Fox 555", typed + " 3"), cards(activity));
        type(activity, "2");
        assertEquals(Arrays.asList("Dan 553", typed + " 32"), cards(activity));

        AppTestSupport.longPressKey(activity, 9);
        type(activity, "5");
        // All seven numbers start with 5, but only the first five contacts appear before the typed
        // card.
        assertEquals(Arrays.asList("Abby 550", "Bob 551", "Carl 552", "Dan 553", "Ed 554", typed + " 5"),
                cards(activity));
    }

    @Test
    public void theFirstDigitSearchesFromEmptyDefaultListsAndFindsASingleContact() {
        // The recent-tasks apps source has no tasks here, so the apps side starts on its empty
        // message.
        setPref("def_apps_view", "1");
        installApp("org.example.notes", "Notes Pro", 1, 10);
        addContact(1, "Nina Moss", "0123", false);
        launch();
        MainActivity activity = launch().get();
        assertEquals(activity.getString(R.string.no_recent_apps_found),
                ((TextView) activity.findViewById(R.id.empty_apps_view)).getText().toString());

        // The first digits search all apps and contacts even though the default lists were empty:
        // one app and one contact match, followed by the typed card.
        type(activity, "66");
        ListView apps = activity.findViewById(R.id.appslist);
        assertTrue(apps.isShown());
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals("Notes Pro", ((InstalledApplicationsInfo) apps.getAdapter().getItem(0)).getAppLabel());
        assertEquals(Arrays.asList("Nina Moss 0123", activity.getString(R.string.add_to_contacts) + " 66"),
                cards(activity));
    }

    @Test
    public void runKeyCallsTheFirstCardOrSaysThereIsNone() {
        // This run setting makes the run key call the first card instead of launching an app.
        setPref("run_btn_action", "1");
        MainActivity empty = launch().get();
        tapKey(empty, 11);
        assertEquals(empty.getString(R.string.no_contact_to_call), ShadowToast.getTextOfLatestToast());

        addContact(1, "Anna", "111", false);
        addContact(2, "Ben", "222", false);
        // The only call is to 222, so Ben's card comes first and run calls tel:222.
        addCall("222", 5);
        MainActivity activity = launch().get();
        tapKey(activity, 11);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:222"), call.getData());
    }

    @Test
    public void cardDialogsCallTextOrOfferThePaidApp() {
        addContact(1, "Anna", "111", false);
        addContact(2, "Ben", "222", false);
        addCall("111", 5);
        MainActivity activity = launch().get();

        // A short touch on the first card, Anna, whose number is the only one called, opens her
        // dialog titled with her name.
        touchCard(activity, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Anna", shadowOf(dialog).getTitle().toString());
        choose(dialogOptions(dialog), activity.getString(R.string.call_contact));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:111"), call.getData());

        activity = launch().get();
        type(activity, "7");
        List<String> shown = cards(activity);
        // The last card is the one for the typed "7"; a 1000 ms hold makes it a long press, and
        // its dialog is titled with the unknown-contact text.
        touchCard(activity, shown.size() - 1, 1000);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.unknown), shadowOf(dialog).getTitle().toString());
        choose(dialogOptions(dialog), activity.getString(R.string.sms_contact));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The SMS option opens the messaging view with the typed digits in the "address" extra.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("7", sms.getCharSequenceExtra("address").toString());

        activity = launch().get();
        touchCard(activity, 0, 0);
        // Viewing the call log opens the buy dialog instead.
        choose(dialogOptions(ShadowDialog.getLatestDialog()), activity.getString(R.string.view_call_log));
        AlertDialog pro = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_buy_pro_message_contact),
                ((TextView) pro.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void topTextSavesTheTypedNumberAndItsMenuCallsOrTextsIt() {
        MainActivity activity = launch().get();
        TextView top = activity.findViewById(R.id.topTxtView);
        // With no digits typed, a long click must leave no dialog showing.
        top.performLongClick();
        idle(0);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest != null && latest.isShowing());

        type(activity, "42");
        // A click with digits typed opens insert-or-edit with the digits as the phone number.
        top.performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, insert.getAction());
        assertEquals("42", insert.getCharSequenceExtra(ContactsContract.Intents.Insert.PHONE).toString());

        activity = launch().get();
        top = activity.findViewById(R.id.topTxtView);
        type(activity, "42");
        // A long click with digits typed opens a menu whose options call or text that number.
        top.performLongClick();
        idle(0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        choose(menu.getListView(), activity.getString(R.string.call_contact));
        assertEquals(Uri.parse("tel:42"), shadowOf(activity).getNextStartedActivity().getData());

        activity = launch().get();
        top = activity.findViewById(R.id.topTxtView);
        type(activity, "42");
        top.performLongClick();
        idle(0);
        choose(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), activity.getString(R.string.sms_contact));
        assertEquals("42", shadowOf(activity).getNextStartedActivity().getCharSequenceExtra("address").toString());
    }

    @Test
    public void allContactsIconOpensTheContactsApp() {
        Intent contacts = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
        ResolveInfo contactsApp = new ResolveInfo();
        contactsApp.activityInfo = new android.content.pm.ActivityInfo();
        contactsApp.activityInfo.packageName = "org.example.contacts";
        contactsApp.activityInfo.name = "org.example.contacts.List";
        // Registering a resolver makes the all-contacts intent resolve, so the click can start it;
        // the activity then finishes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(contacts, contactsApp);
        MainActivity activity = launch().get();
        activity.findViewById(R.id.contact_all).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, started.getData());
        assertTrue(activity.isFinishing());
    }
}
