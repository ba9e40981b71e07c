/*
 * Robolectric tests for the sports screen, whose content frame holds a GamesView that the tests
 * read through its visible list and its focusZone and focusIndex fields. Setup seeds data, hides
 * category 4 in the shared preferences file, starts the data manager and waits for loaded movies;
 * open then builds the activity and waits for games to show. Input arrives as key presses and as
 * taps scaled from a 1600 by 900 design space. Results are read from alert dialogs through
 * ShadowAlertDialog; in the channel picker the note is the second child and the list the third.
 */
package com.fenvozo.livestore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.MovieModel;
import com.telvito.SportsSmartGuide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SportsWebActivityTest {
    private SportsWebActivity activity;
    private SportsWebActivity.GamesView games;

    @Before
    public void loadPlaylist() throws Exception {
        StandIn.start();
        StandIn.seed();
        RuntimeEnvironment.getApplication().getSharedPreferences("playlist_store", Context.MODE_PRIVATE).edit()
                .putStringSet("hidden_categories", Collections.singleton("4")).commit();
        LTVApp.dataManager.start();
        StandIn.waitFor(() -> !LTVApp.dataManager.a.S(MovieModel.class).d().isEmpty());
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(SportsWebActivity.class).setup().get();
        // The GamesView must be the first child of the content frame, or this cast fails.
        games = (SportsWebActivity.GamesView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StandIn.waitFor(() -> !games.visible.isEmpty());
    }

    private void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap at a point of the 1600x900 design space. */
    private void tap(float x, float y) {
        // Scales design coordinates to the view's real size: x 800 stays 800 on a 1600-wide view
        // and becomes 400 on an 800-wide one.
        float vx = x * games.getWidth() / 1600f, vy = y * games.getHeight() / 900f;
        // A down and an up at the same point, so the view sees a tap.
        games.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, vx, vy, 0));
        games.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, vx, vy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (JSONObject game : games.visible) {
            // Each game becomes its two team fields joined by " x ", the form the assertions
            // compare against.
            names.add(game.optString("time1") + " x " + game.optString("time2"));
        }
        return names;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The channel picker's rows, and its note. */
    private static ListView pickerList() {
        return (ListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(2);
    }

    private static String pickerNote() {
        return ((TextView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(1)).getText().toString();
    }

    private static String row(int position) {
        // Each row is a plain string: the channel name, a newline, then the reason it matched.
        return (String) pickerList().getAdapter().getItem(position);
    }

    @Test
    public void tabsHoldTheirDaysAndTheDpadMovesBetweenTabsListAndHeader() throws Exception {
        open();
        // The first tab lists two games. From the tab zone, each right press steps to tabs holding
        // two, one and then five games, and one more right moves focus to zone 2. Two down presses
        // reach zone 1, index 1, and a tap near the top left returns to the first tab.
        assertEquals(List.of("Flamengo x Palmeiras", "Arsenal x Chelsea"), shown());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, games.focusZone);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, games.focusZone);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(List.of("Al-Faisaly x Al-Nassr", "Real Madrid x Barcelona"), shown());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(List.of("Inter x Milan"), shown());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(5, games.visible.size());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, games.focusZone);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, games.focusZone);
        assertEquals(1, games.focusIndex);
        tap(100, 50);
        assertEquals(List.of("Flamengo x Palmeiras", "Arsenal x Chelsea"), shown());
    }

    @Test
    public void headerSearchesKeepsFavouritesAndExits() throws Exception {
        open();
        key(KeyEvent.KEYCODE_SEARCH);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("  arsenal ");
        press(search, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Arsenal x Chelsea"), shown());
        key(KeyEvent.KEYCODE_SEARCH);
        // The neutral button clears the search, restoring both games.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(2, games.visible.size());

        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // The header point 1527,52 opens a menu whose second item adds the selected match to
        // favourites; its first item then filters the list to favourites.
        tap(1527, 52);
        assertEquals("Add selected match to favourites", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1].toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Match added to favourites", ShadowToast.getTextOfLatestToast());
        tap(1527, 52);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(List.of("Arsenal x Chelsea"), shown());
        // The header point 1300,52 finishes the activity.
        tap(1300, 52);
        assertTrue(activity.isFinishing());

        // After reopening, the same menu, reached by keys, offers removal, so favourites outlive
        // the activity.
        open();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Remove selected match from favourites", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1].toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Two left presses from the menu control reach the exit control, and center then finishes.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGameOffersItsBroadcastersFirstAndTheChosenChannelPlaysInLive() throws Exception {
        open();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Enter on the focused game opens the channel picker and sets modalOpen. Broadcaster
        // matches are listed first, and three named channels must appear in no row.
        key(KeyEvent.KEYCODE_ENTER);
        assertTrue(activity.modalOpen);
        assertEquals("TNT Sports 1\nBroadcaster name / EPG-ID match", row(0));
        assertEquals("UK: Sky Sports Main Event HD\nBroadcaster name / EPG-ID match", row(1));
        String rows = "";
        for (int i = 0; i < pickerList().getCount(); i++) {
            rows += row(i);
        }
        assertFalse(rows.contains("Premiere Clubes") || rows.contains("Sky Sports Premium") || rows.contains("BBC One"));
        // Picking a row starts the live screen with that channel's stream id and name, and clears
        // modalOpen.
        shadowOf(pickerList()).performItemClick(1);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("101", live.getStringExtra("stream_id"));
        assertEquals("UK: Sky Sports Main Event HD", live.getStringExtra("name"));
        assertFalse(activity.modalOpen);
    }

    @Test
    public void searchNamesFiltersAndCloseReleasesThePicker() throws Exception {
        open();
        // Tapping 800,160 opens a picker whose neutral button asks for a name. The query narrows
        // the list to one unverified channel, and the negative button closes the picker and clears
        // modalOpen.
        tap(800, 160);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("bbc");
        press(search, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, pickerList().getCount());
        assertEquals("BBC One\nSports channel - coverage not verified", row(0));
        assertTrue(activity.modalOpen);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.modalOpen);
    }

    private void searchEpg() throws Exception {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button starts an EPG search that shows a progress dialog. The wait ends
        // once a newer dialog that is not a progress dialog is on top.
        press(picker, AlertDialog.BUTTON_POSITIVE);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != picker && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
    }

    @Test
    public void searchEpgListsTheChannelsWhoseProgrammeNamesBothTeams() throws Exception {
        open();
        // The picker opened from 800,250 must find exactly one channel through an EPG title that
        // names both teams.
        tap(800, 250);
        searchEpg();
        assertEquals(1, pickerList().getCount());
        assertTrue(row(0), row(0).startsWith("UK: Sky Sports Main Event HD\nEPG event-title match: Arsenal v Chelsea: Premier League Live"));

        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        // Switching tabs with a tap at 600,50 and searching a game there finds no match, so only
        // the note reports it.
        tap(600, 50);
        tap(800, 160);
        searchEpg();
        assertTrue(pickerNote(), pickerNote().contains("No current/upcoming EPG titles matched both teams."));
    }

    @Test
    public void withNoChannelsLoadedThePickerSaysSo() throws Exception {
        // prepare runs before open, leaving no channels loaded, so enter only toasts and the
        // picker never opens.
        LTVApp.dataManager.prepare();
        open();
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals("No unlocked playlist channels loaded. Open Live TV and refresh your playlist first.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.modalOpen);
    }

    @Test
    public void demoPickerSaysDemoSelection() throws Exception {
        open();
        SportsSmartGuide.demo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the first row of the demo picker toasts a message that starts with the demo
        // label.
        shadowOf(pickerList()).performItemClick(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Demo selection: "));
    }
}
