/*
 * Robolectric tests drive the home screen through setup, portal sync, tile clicks, dialogs and the
 * glass parts, then check started intents, toasts, view text and stored preferences. Each test
 * starts after StandIn's start and seed, with the GlassState fields cleared, and seeds extra
 * values by committing to the same playlist_store file the app reads. The helpers share the
 * controller field: start builds the activity, ready also waits for sync and loaded data and then
 * runs 200 ms of delayed main-looper work, and click idles the main looper so that posted work
 * finishes before any assertion.
 */
package com.fenvozo.livestore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenvozo.glass.GlassState;
import com.fenvozo.livestore.activities.mobile.LiveMobileActivity;
import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.MovieModel;
import com.ibopro.retro.RetroGamesActivity;
import com.telvito.ThemeChooser;
import com.telvito.ThemeFiveTrending;
import com.ue7tte.ibob41836c7.R;

import java.security.Permission;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * This is the file PlaylistStore opens. Tests write with commit rather than apply so values
     * are on disk before the activity reads them.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("playlist_store", Context.MODE_PRIVATE);
    /**
     * Kept so a test can recreate the activity or send a window focus change after start.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void seed() throws Exception {
        StandIn.start();
        StandIn.seed();
        // Static fields live on across tests in the same JVM, so they are cleared before each
        // test.
        GlassState.heroItem = null;
        GlassState.cwItem = null;
        GlassState.boundPlaylist = null;
    }

    private HomeActivity start() {
        // setup moves the activity through create, start, resume and visible, so the layout is
        // bound when it returns.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    /** Started, synced with the portal, playlist loaded, and the deferred init run. */
    private HomeActivity ready() throws Exception {
        HomeActivity home = start();
        // Polls until the progress bar is hidden and the MovieModel expression on
        // LTVApp.dataManager is non-empty.
        StandIn.waitFor(() -> home.progressBar.getVisibility() == View.GONE && !LTVApp.dataManager.a.S(MovieModel.class).d().isEmpty());
        // Advancing the looper clock by 200 ms runs work posted with a delay. The deferred-init
        // assertions in later tests depend on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return home;
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls check launches
        // in order. A missing launch gives null and fails on getComponent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachThemeOpensItsLayout() {
        // Theme numbers do not map to layout numbers in order: 2 gives activity_home_4 and 4 gives
        // activity_home_2. The last three entries, empty, padded and unknown, all expect the
        // layout that theme 6 uses.
        String[] themes = {"1", "2", "3", "4", "5", "6", "7", "8", "", " x ", "9"};
        int[] layouts = {R.layout.activity_home, R.layout.activity_home_4, R.layout.activity_home_3, R.layout.activity_home_2, R.layout.activity_home_5,
                R.layout.activity_home_6, R.layout.activity_home_7, R.layout.activity_home_8, R.layout.activity_home_6, R.layout.activity_home_6, R.layout.activity_home_6};
        for (int i = 0; i < themes.length; i++) {
            prefs.edit().putString("app_info", "{\"theme\":\"" + themes[i] + "\"}").commit();
            // The theme string is the assertion message, so a failure names the entry that broke.
            assertEquals(themes[i], layouts[i], ThemeChooser.layoutFor(RuntimeEnvironment.getApplication()));
        }
        prefs.edit().putString("app_info", "{\"theme\":\"4\"}").commit();
        HomeActivity home = start();
        // With theme 4 stored, the exit tile exists and the hero card does not, which shows the
        // activity inflated the chosen layout.
        assertNotNull(home.findViewById(R.id.ly_exit));
        assertNull(home.findViewById(R.id.hero_card));
    }

    @Test
    public void opensWithStoredWordsFutebolUndefinedExpiryAndVersion() {
        // Only two words are stored, and the movie tile keeps its English default, so stored words
        // overlay the defaults rather than replace them. With no expiry known, the time line is
        // the stored prefix plus Undefined.
        prefs.edit().putString("words", "{\"live_tv\":\"Canais\",\"current_expired\":\"Expira:\"}").commit();
        HomeActivity home = start();
        assertEquals("Canais", text(home, R.id.txt_live));
        assertEquals("Movies", text(home, R.id.txt_movie));
        assertEquals("Futebol", text(home, R.id.txt_account));
        assertEquals("Expira: Undefined.", text(home, R.id.txt_time));
        assertEquals("v1.0", text(home, R.id.txt_version));
    }

    @Test
    public void portalSyncSucceeds() throws Exception {
        HomeActivity home = start();
        // Waits only for the progress bar to hide. A positive last_loaded_time then shows the
        // success path stored its timestamp, and the missing no-connection fragment shows the
        // failure path did not run.
        StandIn.waitFor(() -> home.progressBar.getVisibility() == View.GONE);
        assertEquals("Portal loaded successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getLong("last_loaded_time", 0) > 0);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("fragment_no_connection"));
    }

    @Test
    public void refusedSyncShowsNoConnectionWhoseOkOpensThePlaylistChooser() throws Exception {
        // Overriding the seeded sync password is how this test gets a refused sync.
        prefs.edit().putString("sync_password", "wrong").commit();
        HomeActivity home = start();
        StandIn.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_no_connection") != null);
        assertEquals(View.GONE, home.progressBar.getVisibility());
        AlertDialog dialog = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_no_connection")).getDialog();
        // The positive button must start the playlist chooser with is_home set, and must finish
        // the home screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started(home, ChangePlaylistActivity.class).getBooleanExtra("is_home", false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void dialogsRestoredWithARecreatedScreenCloseAndTheFailedSyncAsksAgain() throws Exception {
        prefs.edit().putString("sync_password", "wrong").commit();
        HomeActivity first = start();
        StandIn.waitFor(() -> first.getSupportFragmentManager().findFragmentByTag("fragment_no_connection") != null);
        // Opens the exit dialog on top of the no-connection one. After recreate, the exit dialog
        // must be gone while the failed sync must raise the no-connection dialog again.
        click(first, R.id.ly_exit);
        HomeActivity home = controller.recreate().get();
        StandIn.waitFor(() -> home.progressBar.getVisibility() == View.GONE);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("fragment_exit"));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_no_connection")).getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started(home, ChangePlaylistActivity.class);
    }

    @Test
    public void whileLoadingTheContentTilesOnlySaySo() {
        // Without ready, the playlist has not loaded. Each content tile must toast and start
        // nothing, while the account tile still opens the sports screen.
        prefs.edit().putString("app_info", "{\"parent_synced\":1}").commit();
        HomeActivity home = start();
        for (int tile : new int[]{R.id.ly_live, R.id.ly_movie, R.id.ly_series, R.id.ly_setting}) {
            // Resetting before each click makes the latest toast come from this tile alone.
            ShadowToast.reset();
            click(home, tile);
            assertEquals("Playlist is loading, please wait", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        click(home, R.id.ly_account);
        started(home, SportsWebActivity.class);
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        HomeActivity home = ready();
        click(home, R.id.ly_live);
        started(home, LiveMobileActivity.class);
        click(home, R.id.ly_movie);
        started(home, MovieActivity.class);
        click(home, R.id.ly_series);
        started(home, SeriesActivity.class);
        click(home, R.id.ly_account);
        started(home, SportsWebActivity.class);
        // The reload tile opens the retro games screen.
        click(home, R.id.ly_reload);
        started(home, RetroGamesActivity.class);

        click(home, R.id.ly_setting);
        // Settings is started for a result. The test changes the stored words and delivers a
        // cancelled result, and the movie tile text changing shows the home screen rereads words
        // even on cancel.
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        prefs.edit().putString("words", "{\"movies\":\"Filmes\"}").commit();
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Filmes", text(home, R.id.txt_movie));

        click(home, R.id.ly_change);
        Intent change = started(home, ChangePlaylistActivity.class);
        assertTrue(change.getBooleanExtra("is_home", false));
        // The clear-top flag together with home finishing means the chooser replaces home in the
        // task.
        assertTrue((change.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void onTvLiveOpensTheTvScreen() throws Exception {
        UiModeManager uiMode = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        // The television mode type is set before ready, so isTvDevice is true when the live tile
        // is clicked.
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        click(ready(), R.id.ly_live);
        started(controller.get(), LiveActivity.class);
    }

    @Test
    public void categoryModeOpensCategoriesOfTheTileType() throws Exception {
        prefs.edit().putBoolean("category_mode", true).commit();
        HomeActivity home = ready();
        int[] tiles = {R.id.ly_live, R.id.ly_movie, R.id.ly_series};
        // Type numbers 1 to 3 follow the tiles array order of live, movie and series, and each
        // must end up in LTVApp.categoryType.
        for (int type = 1; type <= 3; type++) {
            click(home, tiles[type - 1]);
            started(home, CategoryActivity.class);
            assertEquals(type, LTVApp.categoryType);
        }
    }

    @Test
    public void quickTilesOpenTheirScreens() throws Exception {
        HomeActivity home = ready();
        int[] tiles = {R.id.quick_live_t6, R.id.quick_movies_t6, R.id.quick_series_t6, R.id.quick_sports_t6, R.id.quick_games_t6, R.id.quick_lists_t6};
        Class<?>[] screens = {LiveMobileActivity.class, MovieActivity.class, SeriesActivity.class, SportsWebActivity.class, RetroGamesActivity.class, ChangePlaylistActivity.class};
        // The quick tiles of theme 6 map one to one onto the screens array, in order.
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            started(home, screens[i]);
        }
        // The kids tile opens the movie screen with kids_mode true rather than a screen of its
        // own.
        click(home, R.id.quick_kids_t6);
        assertTrue(started(home, MovieActivity.class).getBooleanExtra("kids_mode", false));
    }

    @Test
    public void exitDialogTogglesAndYesEndsTheApp() {
        HomeActivity home = start();
        // Back opens the exit dialog, the exit tile closes it again, and the quick exit tile
        // reopens it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("fragment_exit"));
        click(home, R.id.ly_exit);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("fragment_exit"));
        click(home, R.id.quick_exit_t6);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_exit")).getDialog();
        assertTrue(dialog.isShowing());
        // A real System.exit would end the test JVM. This SecurityManager turns exit into a
        // SecurityException, which the idle call rethrows. checkPermission is empty, so every
        // other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        } finally {
            // Restored in finally so later tests run without it, even when an assertion fails.
            System.setSecurityManager(null);
        }
        assertTrue(home.isFinishing());
    }

    @Test
    public void glassItemsOpenTheScreensTheirKindAsks() throws Exception {
        // A series continue-watching entry must resume through the season screen with autoplay on.
        // The hero's watch button must play the hero movie with autoplay off.
        prefs.edit().putString("continue_watching", "{\"kind\":\"series\",\"item_id\":\"77\",\"item_name\":\"Deep Water\"}").commit();
        HomeActivity home = ready();
        click(home, R.id.btn_watch);
        Intent watch = started(home, MoviePlayerActivity.class);
        assertEquals("201", watch.getStringExtra("stream_id"));
        assertEquals("The Long Season", watch.getStringExtra("name"));
        assertFalse(watch.getBooleanExtra("glass_autoplay", true));
        click(home, R.id.btn_info);
        started(home, MovieInfoActivity.class);
        click(home, R.id.cw_card);
        Intent resume = started(home, SeasonActivity.class);
        assertEquals("77", resume.getStringExtra("series_id"));
        assertEquals("Deep Water", resume.getStringExtra("series_name"));
        assertTrue(resume.getBooleanExtra("glass_autoplay", false));
        ((ViewGroup) home.findViewById(R.id.trending_row_inner)).getChildAt(1).performClick();
        assertEquals("202", started(home, MovieInfoActivity.class).getStringExtra("stream_id"));
        // glassOpenRecent picks the screen by kind: a series opens series info and a live item
        // opens the live screen.
        home.glassOpenRecent(new JSONObject("{\"kind\":\"series\",\"item_id\":\"9\",\"item_name\":\"Bay\"}"));
        assertEquals("Bay", started(home, SeriesInfoActivity.class).getStringExtra("name"));
        home.glassOpenRecent(new JSONObject("{\"kind\":\"live\",\"item_id\":\"5\"}"));
        started(home, LiveActivity.class);

        // An entry with an empty id and a cleared hero item both toast the same message and start
        // nothing.
        home.glassOpenRecent(new JSONObject("{\"item_id\":\"\"}"));
        assertEquals("Not available in your playlist", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        GlassState.heroItem = null;
        click(home, R.id.btn_watch);
        assertEquals("Not available in your playlist", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void myListTakesTheHeroOnce() throws Exception {
        HomeActivity home = ready();
        click(home, R.id.btn_my_list_t6);
        assertEquals("Added to My List", ShadowToast.getTextOfLatestToast());
        click(home, R.id.btn_my_list_t6);
        assertEquals("Already in My List", ShadowToast.getTextOfLatestToast());
        // The second add only toasts, and the stored my_list array still holds one entry.
        assertEquals(1, new org.json.JSONArray(prefs.getString("my_list", "[]")).length());
    }

    @Test
    public void deferredInitAndFocusRegainBindTheGlassParts() throws Exception {
        prefs.edit().putString("continue_watching", "{\"kind\":\"movie\",\"item_id\":\"203\",\"item_name\":\"Night Derby\"}").commit();
        HomeActivity home = ready();
        ViewGroup row = home.findViewById(R.id.trending_row_inner);
        // There are seven trending cards. The first and last point left and right at themselves,
        // so focus cannot leave the row sideways, and up leads to the first and fifth quick tiles.
        assertEquals(7, row.getChildCount());
        View first = row.getChildAt(0), last = row.getChildAt(6);
        assertEquals(first.getId(), first.getNextFocusLeftId());
        assertEquals(last.getId(), last.getNextFocusRightId());
        assertEquals(R.id.quick_live_t6, first.getNextFocusUpId());
        assertEquals(R.id.quick_games_t6, last.getNextFocusUpId());
        assertEquals(first.getId(), home.findViewById(R.id.quick_live_t6).getNextFocusDownId());
        // Poster images load later, so the test waits until the last card's image view has a
        // drawable.
        StandIn.waitFor(() -> ((ImageView) ((ViewGroup) last).getChildAt(0)).getDrawable() != null);
        assertEquals("The Long Season", text(home, R.id.hero_title));
        assertEquals("Night Derby", text(home, R.id.cw_title));
        // The expiry from the seeded login is shown as a medium US date after the Expiration
        // label.
        assertEquals("Expiration: Jan 1, 2028", text(home, R.id.txt_time));
        assertEquals("VPN off", text(home, R.id.txt_vpn));
        assertEquals(R.id.quick_series_t6, home.findViewById(R.id.quick_sports_t6).getNextFocusLeftId());
        assertEquals(R.id.quick_kids_t6, home.findViewById(R.id.quick_sports_t6).getNextFocusRightId());
        assertNotNull(home.getWindow().getDecorView().getBackground());

        // Removes continue-watching and changes the stored username. Regaining window focus must
        // then hide the card and empty the loaded data, the hero item and the trending row.
        prefs.edit().remove("continue_watching").putString("username", "other").commit();
        controller.windowFocusChanged(true);
        assertEquals(View.GONE, home.findViewById(R.id.cw_card).getVisibility());
        assertTrue(LTVApp.dataManager.a.S(MovieModel.class).d().isEmpty());
        assertNull(GlassState.heroItem);
        assertEquals(0, row.getChildCount());
    }

    @Test
    public void themeFiveRanksTheTrendingRow() throws Exception {
        prefs.edit().putString("app_info", "{\"theme\":\"5\"}").commit();
        HomeActivity home = ready();
        ViewGroup row = home.findViewById(R.id.trending_row_inner);
        assertEquals(7, row.getChildCount());
        for (int i = 0; i < 7; i++) {
            // Theme 5 puts a rank view as each card's second child, numbered 1 to 7 in row order,
            // with the title as the third child.
            assertEquals(String.valueOf(i + 1), ((ThemeFiveTrending.Rank) ((ViewGroup) row.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertEquals("The Long Season", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(2)).getText().toString());
        assertEquals("Old Stadium", ((TextView) ((ViewGroup) row.getChildAt(6)).getChildAt(2)).getText().toString());
    }
}
