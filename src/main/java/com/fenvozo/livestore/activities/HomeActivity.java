/*
 * Runs the home menu screen. onCreate inflates a theme-chosen layout, wires eight menu tiles to
 * onClick, fills their labels and the expiry and version texts, and starts the shared data
 * manager. When appInfo reports parent_synced as 0, it also sends a sync request through
 * PortalLoader, whose outcome arrives in onPortalLoaded. The progressBar visibility is the state
 * these paths share: onPortalLoaded hides it, and onClick refuses live, movies, series and
 * settings while it is visible. The public glass and quick handlers either forward to onClick with
 * a tile layout or build intents from JSON items held in GlassState. Both the Back key and the
 * exit tile lead to showExitDialog.
 */
package com.fenvozo.livestore.activities;

import helpers.FragmentUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenvozo.livestore.activities.mobile.LiveMobileActivity;
import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.AppInfoModel;
import com.fenvozo.livestore.models.LoginModel;
import com.fenvozo.livestore.models.MovieModel;
import com.fenvozo.livestore.models.WordModels;
import com.telvito.ThemeChooser;
import com.ibopro.retro.RetroGamesActivity;

import callbacks.DialogCallback;

import base.BaseActivity;

import dialogs.NoConnectionDialogFragment;
import dialogs.ExitDialogFragment;
import dialogs.ProgressDialogFragment;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import portal.PortalLoader;

import utils.CryptoUtils;
import utils.AppUtils;

import settings.AppSettings;
import settings.PlaylistStore;

public class HomeActivity extends BaseActivity implements View.OnClickListener, PortalLoader.PortalLoadListener {
    public static final int defaultFlag = 0;
    public TextView timeText;
    public ConstraintLayout accountLayout;
    public TextView accountLabel;
    public ConstraintLayout changeLayout;
    public TextView changeLabel;
    public ConstraintLayout exitLayout;
    public TextView exitLabel;
    public ConstraintLayout liveLayout;
    public TextView liveLabel;
    public ConstraintLayout movieLayout;
    public TextView movieLabel;
    public ConstraintLayout reloadLayout;
    public TextView reloadLabel;
    public ConstraintLayout seriesLayout;
    public TextView seriesLabel;
    public ConstraintLayout settingLayout;
    public TextView settingLabel;
    /**
     * Starts as an empty WordModels and is replaced by setMenuLabels during onCreate. Dialog
     * titles and toast texts are read from it, so they follow the stored language.
     */
    public WordModels words= new WordModels();
    public GifImageView progressBar;
    public AppInfoModel appInfo;
    public PlaylistStore playlistStore;
    public TextView versionText;
    /**
     * Built in onCreate as device key + "_" + LTVApp.version. For example, key "ab12" with version
     * "3.1" gives "ab12_3.1". It is embedded in two of the encrypted sync tokens.
     */
    public String sessionKey="";
    public ProgressDialogFragment dialog;
    /**
     * Registered as a field initialiser, so registration happens before the activity starts, as
     * AndroidX requires. Results go to ResultHandler with code 4, and only the settings tile
     * launches through it.
     */
    public ActivityResultLauncher<Intent> intentLauncher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new callbacks.ResultHandler(this,4));

    /**
     * Rereads the words from AppSettings on every call, so calling it again refreshes the labels.
     * It needs the label views, which onCreate finds before calling it. The account label gets a
     * fixed literal instead of a stored word.
     */
    public final void setMenuLabels() {
        this.words=AppSettings.getWordModels(this);
        this.liveLabel.setText(this.words.getLive_tv());
        this.movieLabel.setText(this.words.getMovies());
        this.seriesLabel.setText(this.words.getSeries());
        this.accountLabel.setText("Futebol");
        this.changeLabel.setText(this.words.getChange_playlist());
        this.settingLabel.setText(this.words.getSettings());
        this.reloadLabel.setText(this.words.getReload_portal());
        this.exitLabel.setText(this.words.getExit());
    }

    /**
     * Works as a toggle. If a fragment tagged "fragment_exit" already exists, it is removed and no
     * new dialog is shown, so two calls never stack two exit dialogs.
     */
    public final void showExitDialog() {
        FragmentManager manager=getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        Fragment existing=manager.findFragmentByTag("fragment_exit");
        if (existing != null) {
            FragmentUtils.removeFragment(transaction, existing);
            return;
        }
        ExitDialogFragment exitDialogFragment=ExitDialogFragment.newInstance(this.words.getExit(), this.words.getExit_description(), this.words.getStr_yes(), this.words.getNo());
        exitDialogFragment.listener=new ExitDialogFragment.DialogListener() {
            @Override
            public final void onConfirm() {
                // finishAffinity closes the activities of this task, and System.exit then ends the
                // whole process.
                HomeActivity.this.finishAffinity();
                System.exit(0);
            }

            @Override
            public final void onCancel() {
            }
        };
        exitDialogFragment.show(manager, "fragment_exit");
    }

    public final void showLoadingToast() {
        Toast.makeText(this, this.words.getPlaylist_is_loading(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResult(JSONObject result, int code) {
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only the press of Back is handled, and the release goes to super. Returning true keeps
        // the default back handling from finishing the activity.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Live, movies, series and settings are refused with a toast while progressBar is visible.
        // Change, exit, account and reload always open.
        switch (view.getId()) {
            // Opens SportsWebActivity with no loading check, even while the portal is still
            // loading.
            case com.ue7tte.ibob41836c7.R.id.ly_account:
                startActivity(new Intent(this, SportsWebActivity.class));
                return;
            case com.ue7tte.ibob41836c7.R.id.ly_change:
                // Together with finish(), FLAG_ACTIVITY_CLEAR_TOP keeps the home screen from
                // staying on the back stack behind the playlist chooser.
                playlistChanging = true;
                // ChangePlaylistActivity is given "is_home" = true.
                intent = new Intent(this, ChangePlaylistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_home", true);
                startActivity(intent);
                finish();
                return;
            case com.ue7tte.ibob41836c7.R.id.ly_exit:
                showExitDialog();
                return;
            // The live tile picks one of three screens: CategoryActivity in category mode,
            // LiveActivity on a TV device, and LiveMobileActivity otherwise.
            case com.ue7tte.ibob41836c7.R.id.ly_live:
                if (progressBar.getVisibility() == View.VISIBLE) {
                    showLoadingToast();
                    return;
                } else if (playlistStore.isCategoryMode()) {
                    // CategoryActivity learns which content to show from the static
                    // LTVApp.categoryType: 1 for live here, 2 for movies and 3 for series in the
                    // cases below.
                    LTVApp.categoryType = 1;
                    intent = new Intent(this, CategoryActivity.class);
                } else {
                    intent = AppSettings.isTvDevice(this) ?
                            new Intent(this, LiveActivity.class) :
                            new Intent(this, LiveMobileActivity.class);
                }
                startActivity(intent);
                return;
            case com.ue7tte.ibob41836c7.R.id.ly_movie:
                if (progressBar.getVisibility() == View.VISIBLE) {
                    showLoadingToast();
                    return;
                } else if (playlistStore.isCategoryMode()) {
                    LTVApp.categoryType = 2;
                    intent = new Intent(this, CategoryActivity.class);
                } else {
                    intent = new Intent(this, MovieActivity.class);
                }
                startActivity(intent);
                return;
            // Despite its id, the reload tile starts RetroGamesActivity; no portal reload is
            // triggered here.
            case com.ue7tte.ibob41836c7.R.id.ly_reload:
                startActivity(new Intent(this, RetroGamesActivity.class));
                return;
            case com.ue7tte.ibob41836c7.R.id.ly_series:
                if (progressBar.getVisibility() == View.VISIBLE) {
                    showLoadingToast();
                    return;
                } else if (playlistStore.isCategoryMode()) {
                    LTVApp.categoryType = 3;
                    intent = new Intent(this, CategoryActivity.class);
                } else {
                    intent = new Intent(this, SeriesActivity.class);
                }
                startActivity(intent);
                return;
            case com.ue7tte.ibob41836c7.R.id.ly_setting:
                if (progressBar.getVisibility() == View.VISIBLE) {
                    showLoadingToast();
                    return;
                } else {
                    // Settings goes through intentLauncher rather than startActivity, so its
                    // result reaches ResultHandler.
                    intentLauncher.launch(new Intent(this, SettingActivity.class));
                    return;
                }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout depends on the theme, and every view id looked up below must exist in it.
        // Otherwise the lookups yield null and the setOnClickListener calls throw.
        setContentView(ThemeChooser.layoutFor(this));
        // The backdrop is loaded before any views are looked up.
        com.telvito.HomeBackdropLoader.load(this);
        try {
            // The deferred init is posted to the main looper, which runs this onCreate, so it
            // cannot run before onCreate returns and the views below are assigned. It also waits a
            // further 200 ms. Any failure while scheduling it is swallowed.
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new com.fenvozo.glass.DeferredHomeInit(this), 200L);
        } catch (Throwable e) {}
        AppUtils.initialize(this);
        // onClick and the expiry text below read playlistStore, so it must be set here before any
        // tile can be clicked.
        this.playlistStore=new PlaylistStore(this);
        this.appInfo=this.playlistStore.getAppInfo();
        String deviceKey=this.playlistStore.getDeviceKey();
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(deviceKey);
        keyBuilder.append("_");
        keyBuilder.append(LTVApp.version);
        this.sessionKey=keyBuilder.toString();
        this.timeText=findViewById(com.ue7tte.ibob41836c7.R.id.txt_time);
        this.liveLayout=findViewById(com.ue7tte.ibob41836c7.R.id.ly_live);
        this.movieLayout=findViewById(com.ue7tte.ibob41836c7.R.id.ly_movie);
        this.seriesLayout=findViewById(com.ue7tte.ibob41836c7.R.id.ly_series);
        this.accountLayout=findViewById(com.ue7tte.ibob41836c7.R.id.ly_account);
        this.changeLayout=findViewById(com.ue7tte.ibob41836c7.R.id.ly_change);
        this.settingLayout=findViewById(com.ue7tte.ibob41836c7.R.id.ly_setting);
        this.reloadLayout=findViewById(com.ue7tte.ibob41836c7.R.id.ly_reload);
        this.exitLayout=findViewById(com.ue7tte.ibob41836c7.R.id.ly_exit);
        this.liveLabel=findViewById(com.ue7tte.ibob41836c7.R.id.txt_live);
        this.movieLabel=findViewById(com.ue7tte.ibob41836c7.R.id.txt_movie);
        this.seriesLabel=findViewById(com.ue7tte.ibob41836c7.R.id.txt_series);
        this.accountLabel=findViewById(com.ue7tte.ibob41836c7.R.id.txt_account);
        this.changeLabel=findViewById(com.ue7tte.ibob41836c7.R.id.txt_change);
        this.settingLabel=findViewById(com.ue7tte.ibob41836c7.R.id.txt_setting);
        this.reloadLabel=findViewById(com.ue7tte.ibob41836c7.R.id.txt_reload);
        this.exitLabel=findViewById(com.ue7tte.ibob41836c7.R.id.txt_exit);
        this.versionText=findViewById(com.ue7tte.ibob41836c7.R.id.txt_version);
        this.progressBar=findViewById(com.ue7tte.ibob41836c7.R.id.progress_bar);
        // All eight tiles share this activity as listener, and onClick tells them apart by view
        // id.
        this.liveLayout.setOnClickListener(this);
        this.movieLayout.setOnClickListener(this);
        this.seriesLayout.setOnClickListener(this);
        this.accountLayout.setOnClickListener(this);
        this.changeLayout.setOnClickListener(this);
        this.settingLayout.setOnClickListener(this);
        this.reloadLayout.setOnClickListener(this);
        this.exitLayout.setOnClickListener(this);
        setMenuLabels();

        // Builds the expiry line as the current_expired word, a space, then either a formatted
        // date or "Undefined.". For example, with hasNoExpiry true, or with no LoginModel stored,
        // the text ends in " Undefined.".
        StringBuilder expiryBuilder = new StringBuilder();
        expiryBuilder.append(this.words.getCurrent_expired());
        expiryBuilder.append(" ");

        String expiry;
        if (this.playlistStore.hasNoExpiry()) {
            expiry = "Undefined.";
        } else {
            LoginModel loginModel = this.playlistStore.getLoginModel();
            expiry = loginModel != null ? AppUtils.formatExpDate(loginModel.getExp_date()) : "Undefined.";
        }
        expiryBuilder.append(expiry);
        this.timeText.setText(expiryBuilder.toString());
        // prepare is called before start on the app-wide data manager.
        LTVApp.dataManager.prepare();
        LTVApp.dataManager.start();
        // The version line is the prefix "v" followed by LTVApp.version.
        StringBuilder versionBuilder = FragmentUtils.newBuilder("v");
        versionBuilder.append(LTVApp.version);
        this.versionText.setText(versionBuilder.toString());
        // Not yet synced with the parent portal: send the sync request
        if (this.appInfo.getParent_synced() == 0) {
            String syncRequest = CryptoUtils.buildSyncRequest(
                    this.playlistStore.getSyncUser(),
                    this.playlistStore.getSyncPassword(),
                    this.playlistStore.getDeviceKey(),
                    LTVApp.version);

            // One timestamp is read once and reused in every time-based token, so all of them
            // carry the same instant.
            long currentTimeMillis = System.currentTimeMillis();

            // Evaluated left to right as string concatenation, with the product computed first.
            // For example, t = 1000 gives deviceId + "1000" + "2000". Removing CR and LF keeps
            // each encrypted token on a single line.
            String timeToken = CryptoUtils.encrypt(AppUtils.getDeviceId(this) + currentTimeMillis + 2L * currentTimeMillis)
                    .replaceAll("[\\n\\r]", "");

            String sessionToken = CryptoUtils.encrypt(AppUtils.getDeviceId(this) + "___" + this.sessionKey)
                    .replaceAll("[\\n\\r]", "");

            String sessionTimeToken = CryptoUtils.encrypt(AppUtils.getDeviceId(this) + "___" + this.sessionKey + "__" + currentTimeMillis)
                    .replaceAll("[\\n\\r]", "");

            String deviceTimeToken = CryptoUtils.encrypt(AppUtils.getDeviceId(this) + currentTimeMillis)
                    .replaceAll("[\\n\\r]", "");

            String deviceToken = CryptoUtils.encrypt(AppUtils.getDeviceId(this))
                    .replaceAll("[\\n\\r]", "");

            String deviceHash = CryptoUtils.hash(AppUtils.getDeviceId(this))
                    .replaceAll("[\\n\\r]", "");

            PortalLoader portalLoader = new PortalLoader(this, 3000);

            JSONObject request = CryptoUtils.toJson(syncRequest);

            // LTVApp.serverIndex must be a valid index into the server list, or get() throws before
            // the request is sent.
            portalLoader.load(request,
                    AppUtils.getServers().get(LTVApp.serverIndex),
                    timeToken,
                    sessionToken,
                    sessionTimeToken,
                    deviceTimeToken,
                    deviceToken,
                    deviceHash);

            // This listener is the only path to onPortalLoaded shown here. It is assigned after
            // load() has been called.
            portalLoader.listener = this;
        }
        // Gives the live tile the initial D-pad focus.
        this.liveLayout.requestFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            android.util.Log.d("GlassCW", "onWindowFocusChanged_rebind");
            com.fenvozo.glass.GlassHomeBinder.checkPlaylistChange(this);
            com.fenvozo.glass.GlassHomeBinder.bindExpiry(this);
            com.fenvozo.glass.GlassHomeBinder.bindContinueWatching(this);
            com.fenvozo.glass.GlassHomeBinder.refreshHomeIfEmpty(this);
            com.fenvozo.glass.GlassHomeBinder.bindRecentlyAdded(this);
        }
    }

    /**
     * Sets cwAutoPlay before launching; glassLaunchItem reads and clears it. As a result, only
     * launches that set this flag send glass_autoplay = true.
     */
    public void onContinueWatchingClick(View v) { org.json.JSONObject item = com.fenvozo.glass.GlassState.cwItem; com.fenvozo.glass.GlassState.cwAutoPlay = true; glassLaunchItem(item, true); }

    /**
     * The flag is read and reset before any early return, so a true value never carries over to
     * the next launch, even when the item is null. autoResume picks the target screen, while
     * glass_autoplay carries the flag. For example, hero watch opens MoviePlayerActivity with
     * glass_autoplay false. Any failure while building the intent is swallowed.
     */
    private void glassLaunchItem(org.json.JSONObject item, boolean autoResume) {
        boolean doAutoResume = com.fenvozo.glass.GlassState.cwAutoPlay;
        com.fenvozo.glass.GlassState.cwAutoPlay = false;
        if (item == null) { try { android.util.Log.d("GlassClick", "no_match_null"); Toast.makeText(this, "Not available in your playlist", Toast.LENGTH_SHORT).show(); } catch (Throwable t) {} return; }
        try {
            String kind = item.optString("kind", "movie");
            String name = item.optString("item_name", "");
            String id = item.optString("item_id", "");
            if (id.length() <= 0) { android.util.Log.d("GlassClick", "no_match_empty_id"); Toast.makeText(this, "Not available in your playlist", Toast.LENGTH_SHORT).show(); return; }
            String category = item.optString("item_category_name", "");
            // Live items open LiveActivity with no extras, so the item's id and name are not
            // passed on.
            if (kind.equals("live")) { startActivity(new Intent(this, LiveActivity.class)); return; }
            Class<?> targetClass; String extraId; String extraName;
            // Series use SeasonActivity with "series_name" when resuming, and SeriesInfoActivity
            // with "name" otherwise. Any other kind, including the default "movie", uses the movie
            // player or movie info screen keyed by "stream_id".
            if (kind.equals("series")) {
                if (autoResume) { targetClass = SeasonActivity.class; extraId = "series_id"; extraName = "series_name"; }
                else { targetClass = SeriesInfoActivity.class; extraId = "series_id"; extraName = "name"; }
            } else {
                targetClass = autoResume ? MoviePlayerActivity.class : MovieInfoActivity.class;
                extraId = "stream_id"; extraName = "name";
            }
            android.util.Log.d("GlassClick", name);
            Intent i = new Intent(this, targetClass);
            i.putExtra(extraName, name);
            i.putExtra(extraId, id);
            i.putExtra("category_name", category);
            i.putExtra("image_url", item.optString("poster_url", ""));
            i.putExtra("glass_autoplay", doAutoResume);
            startActivity(i);
        } catch (Throwable t) {}
    }

    /**
     * Always opens the info screen, never the player. Only the name, stream id and category are
     * taken from the MovieModel.
     */
    private void glassLaunchMovie(MovieModel movie) {
        if (movie == null) { try { android.util.Log.d("GlassClick", "no_match"); Toast.makeText(this, "Not available in your playlist", Toast.LENGTH_SHORT).show(); } catch (Throwable t) {} return; }
        try {
            android.util.Log.d("GlassClick", "launch=" + movie.getName());
            Intent i = new Intent(this, MovieInfoActivity.class);
            i.putExtra("name", movie.getName());
            i.putExtra("stream_id", movie.getStream_id());
            i.putExtra("category_name", movie.getCategory_name());
            startActivity(i);
        } catch (Throwable t) {}
    }

    public void onRecentSeriesClick(View v) { }

    public void onRecentMovieClick(View v) { }

    /**
     * Forwarding a tile layout to onClick gives the quick buttons the same loading check and
     * category routing as the menu tiles.
     */
    public void onQuickLiveClick(View v) { onClick(liveLayout); }

    public void onSeriesViewAllClick(View v) { }

    public void onQuickMovieClick(View v) { onClick(movieLayout); }

    public void onMoviesViewAllClick(View v) { }

    public void onQuickSeriesClick(View v) { onClick(seriesLayout); }

    public void onSportsClick(View v) { try { startActivity(new Intent(this, SportsWebActivity.class)); } catch (Throwable tt) { } }

    /**
     * Goes through the change tile, so this activity finishes.
     */
    public void onQuickListsClick(View v) { onClick(changeLayout); }

    /**
     * Unlike the other quick buttons, the kids button skips the loading check and category mode,
     * and opens MovieActivity with kids_mode set.
     */
    public void onQuickKidsClick(View v) { Intent intent=new Intent(this, MovieActivity.class); intent.putExtra("kids_mode", true); startActivity(intent); }

    public void onQuickGamesClick(View v) { onClick(reloadLayout); }

    /**
     * The tag is the JSONObject that HomeLaunchesBinder attaches to each card. Views with any
     * other tag are ignored, and the item opens in its info form.
     */
    public void onTrendingPosterClick(View v) { if (v == null) { return; } Object tag = v.getTag(); if (tag instanceof org.json.JSONObject) { glassLaunchItem((org.json.JSONObject) tag, false); } }

    public void onHeroWatchClick(View v) { glassLaunchItem(com.fenvozo.glass.GlassState.heroItem, true); }

    public void onHeroInfoClick(View v) { glassLaunchItem(com.fenvozo.glass.GlassState.heroItem, false); }

    /**
     * Delegates entirely to GlassHomeBinder.addHeroToMyList with this activity.
     */
    public void onHeroMyListClick(View v) { com.fenvozo.glass.GlassHomeBinder.addHeroToMyList(this); }

    public void onExitClick(View v) { try { showExitDialog(); } catch (Throwable tt) { } }

    public void glassOpenRecent(org.json.JSONObject item) { if (item != null) glassLaunchItem(item, false); }

    /**
     * Attaches GlassVpnIndicator only when GlassVpnMenu.attach returns false. It then binds the
     * sports focus, playlist check, expiry and recently-added rows. It returns early when the
     * layout has no hero_card, so bindToActivity and bindContinueWatching run only for layouts
     * that have one.
     */
    public void glassRunHomeInit() { if (!com.GlassVpnMenu.attach(this)) { com.GlassVpnIndicator.attach(this); } HomeSportsStripView.attachFocus(this); com.fenvozo.glass.GlassHomeBinder.checkPlaylistChange(this); com.fenvozo.glass.GlassHomeBinder.bindExpiry(this); com.fenvozo.glass.GlassHomeBinder.bindRecentlyAdded(this); if (findViewById(com.ue7tte.ibob41836c7.R.id.hero_card) == null) { return; } com.fenvozo.glass.GlassHomeBinder.bindToActivity(this); com.fenvozo.glass.GlassHomeBinder.bindContinueWatching(this); }

    @Override
    public final void onPortalLoaded(boolean success) {
        if (!success) {
            this.progressBar.setVisibility(View.GONE);
            FragmentManager manager = getSupportFragmentManager();

            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            Fragment existing = manager.findFragmentByTag("fragment_no_connection");

            // Works as a toggle, like showExitDialog. An existing no-connection dialog is removed
            // instead of a second one being shown.
            if (existing != null) {
                FragmentUtils.removeFragment(transaction, existing);
                return;
            }

            NoConnectionDialogFragment noConnectionDialog =
                    NoConnectionDialogFragment.newInstance(this, this.words.getPlaylist_is_not_working());

            // The dialog reports back through DialogCallback with code 3.
            noConnectionDialog.listener = new DialogCallback(this, 3);
            noConnectionDialog.show(manager, "fragment_no_connection");
            return;
        }

        // The load time is stored in whole seconds. For example, 1700000000123 ms is stored as
        // 1700000000.
        this.playlistStore.setLastLoadedTime(System.currentTimeMillis() / 1000);
        this.progressBar.setVisibility(View.GONE);
        Toast.makeText(
                this,
                this.words.getPortal_loaded_successfully(),
                Toast.LENGTH_SHORT
        ).show();
    }
}
