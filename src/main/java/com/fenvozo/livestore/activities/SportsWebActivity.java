/*
 * Loads the schedule on a background thread, converts its times with SportsSmartGuide.localTimes
 * and hands it to GamesView on the UI thread. GamesView holds the tab, the focus and the filtered
 * game list that onDraw paints and that the key and touch handlers change. SportsControls handles
 * keys, touches and the header first, and it also filters the list. openGame uses modalOpen so
 * that at most one picker is open. resolveChannel looks a channel up in the loaded playlist, and
 * openChannel starts LiveActivity with its stream id and name.
 */
package com.fenvozo.livestore.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.EPGChannel;
import com.telvito.EnglishSportsLabels;
import com.telvito.SportsControls;
import com.telvito.SportsSmartGuide;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

import base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.PortalLoader;

/**
 * The football guide: the games of the schedule (sports_schedule_url) in tabs by day, drawn in the
 * 1600x900 space of SportsControls, whose header buttons sit top right. A game opens
 * SportsSmartGuide's channel picker, and the picker's channel opens in LiveActivity.
 */
public class SportsWebActivity extends BaseActivity {
    /**
     * Tab labels, in the order of GamesView.filter's values.
     */
    private static final String[] TABS = {"Today", "Tomorrow", "Later", "All"};
    /**
     * ARGB colours: orange marks focus, dark is the background and the focused text, and row fills
     * unfocused rows and tabs.
     */
    private static final int ORANGE = 0xffffad1f, DARK = 0xff071424, ROW = 0xff0e2238;
    /** Set while SportsSmartGuide's picker is open; the picker clears it on every way out. */
    public boolean modalOpen;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GamesView games = new GamesView(this);
        setContentView(games);
        games.requestFocus();
        String url = getString(com.ue7tte.ibob41836c7.R.string.sports_schedule_url);
        // The download runs off the UI thread, and both the result and the error come back through
        // runOnUiThread, because only that thread may touch views.
        new Thread(() -> {
            try {
                // The fetch gives up after 10000; any failure, including text that is not a JSON
                // array, ends in the toast.
                JSONArray schedule = new JSONArray(PortalLoader.get(url, 10000));
                SportsSmartGuide.localTimes(schedule);
                runOnUiThread(() -> games.show(schedule));
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(this, "Could not load the games schedule.", Toast.LENGTH_LONG).show());
            }
        }, "sports-schedule").start();
    }

    /** The loaded playlist's channel with this stream id, else with this name, or null. */
    EPGChannel resolveChannel(String id, String name) {
        // An id match wins over a name match: a name is tried only when no channel has the id.
        // Before the playlist loads the list is empty and the result is null.
        ArrayList<EPGChannel> channels = LTVApp.dataManager.a.S(EPGChannel.class).d();
        for (EPGChannel channel : channels) {
            if (channel.getStream_id().equals(id)) {
                return channel;
            }
        }
        for (EPGChannel channel : channels) {
            if (channel.getName().equals(name)) {
                return channel;
            }
        }
        return null;
    }

    void openChannel(EPGChannel channel) {
        startActivity(new Intent(this, LiveActivity.class).putExtra("stream_id", channel.getStream_id()).putExtra("name", channel.getName()));
    }

    void openGame(JSONObject game) {
        // A second key press or tap while the picker is open does nothing.
        if (!modalOpen) {
            modalOpen = true;
            SportsSmartGuide.show(this, game);
        }
    }

    /** Days from today to the kickoff, in local days; a game without kickoff_ts is today's. */
    static int dayOffset(JSONObject game) {
        long kickoff = game.optLong("kickoff_ts", 0);
        // Counts calendar dates, not 24-hour spans: a kickoff at 00:30 tomorrow gives 1 even when
        // it is an hour away, and past games give negative numbers.
        return kickoff <= 0 ? 0 : (int) ChronoUnit.DAYS.between(LocalDate.now(), Instant.ofEpochSecond(kickoff).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    /** SportsControls reads and writes the fields below and calls rebuildVisible() by reflection. */
    final class GamesView extends View {
        /** 0 tabs, 1 list, 2 header. */
        int focusZone = 1;
        /** The tab: 0 Today, 1 Tomorrow, 2 Later, 3 All. */
        int filter;
        /**
         * Index into visible of the highlighted row; rebuildVisible clamps it to the list, and to
         * 0 when the list is empty.
         */
        int focusIndex;
        /**
         * The current tab's games after SportsControls.filter; onDraw and both handlers index into
         * it.
         */
        ArrayList<JSONObject> visible = new ArrayList<>();
        private JSONArray games = new JSONArray();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GamesView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        void show(JSONArray schedule) {
            games = schedule;
            rebuildVisible();
            invalidate();
        }

        void rebuildVisible() {
            visible.clear();
            for (int i = 0; i < games.length(); i++) {
                JSONObject game = games.optJSONObject(i);
                int day = game == null ? -1 : dayOffset(game);
                // Day 0 falls in Today, 1 in Tomorrow, and 2 or more in Later through min(day, 2),
                // so day 5 matches filter 2. Past games, and entries that are not objects, never
                // match a day tab; past games show only under All.
                if (game != null && (filter == 3 || day >= 0 && Math.min(day, 2) == filter)) {
                    visible.add(game);
                }
            }
            SportsControls.filter(this, visible);
            // Clamps focus after the list shrinks: with 3 games, focusIndex 7 becomes 2; with
            // none, max(0, -1) gives 0.
            focusIndex = Math.max(0, Math.min(focusIndex, visible.size() - 1));
        }

        /** Eight rows show, scrolled so that the focused one is among them. */
        private int firstRow() {
            // focusIndex 10 shows rows 3 to 10, with the focused row last; a focusIndex of 7 or
            // less starts at row 0.
            return Math.max(0, focusIndex - 7);
        }

        private void selectTab(int tab) {
            filter = tab;
            // A new tab starts at its first row.
            focusIndex = 0;
            rebuildVisible();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(DARK);
            canvas.save();
            // Every coordinate below is in the 1600x900 space, and this scale stretches that space
            // to the view's size.
            canvas.scale(getWidth() / 1600f, getHeight() / 900f);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(26);
            for (int i = 0; i < TABS.length; i++) {
                boolean focused = focusZone == 0 && filter == i;
                paint.setColor(focused ? ORANGE : filter == i ? 0xff20354a : ROW);
                // Tab i spans x from 40+230i to 250+230i, so tab 1 runs from 270 to 480, and its
                // label is centred at 145+230i.
                canvas.drawRoundRect(40 + i * 230, 25, 250 + i * 230, 79, 18, 18, paint);
                paint.setColor(focused ? DARK : 0xffffffff);
                canvas.drawText(TABS[i], 145 + i * 230, 62, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
            if (visible.isEmpty()) {
                paint.setColor(0xffb0bec5);
                canvas.drawText("No games in this tab", 70, 170, paint);
            }
            // At most eight rows are drawn, starting at firstRow, each 95 units below the last and
            // the first at y 120.
            for (int i = firstRow(); i < visible.size() && i < firstRow() + 8; i++) {
                JSONObject game = visible.get(i);
                float top = 120 + (i - firstRow()) * 95;
                boolean focused = focusZone == 1 && i == focusIndex;
                paint.setColor(focused ? ORANGE : ROW);
                canvas.drawRoundRect(40, top, 1560, top + 85, 12, 12, paint);
                paint.setColor(focused ? DARK : 0xffffffff);
                paint.setTextSize(30);
                canvas.drawText(game.optString("horario") + "   " + game.optString("time1") + " x " + game.optString("time2"), 70, top + 38, paint);
                StringBuilder broadcasters = new StringBuilder();
                JSONArray channels = game.optJSONArray("canais");
                // Broadcasters follow a bullet and are joined by commas: channels A and B add "
                // •   A, B".
                for (int c = 0; channels != null && c < channels.length(); c++) {
                    broadcasters.append(c == 0 ? "   •   " : ", ").append(channels.optJSONObject(c).optString("nome"));
                }
                paint.setTextSize(22);
                canvas.drawText(EnglishSportsLabels.translate(game.optString("competicao")) + broadcasters, 70, top + 72, paint);
            }
            // The header is drawn inside the scaled space, before restore undoes the scaling.
            SportsControls.header(this, canvas);
            canvas.restore();
        }

        @Override
        public boolean onKeyDown(int code, KeyEvent event) {
            // Anything SportsControls consumes skips the tab and list handling below.
            if (SportsControls.key(this, code)) {
                return true;
            }
            if (focusZone == 0 && code == KeyEvent.KEYCODE_DPAD_LEFT) {
                selectTab(Math.max(0, filter - 1));
            } else if (focusZone == 0 && code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                selectTab(filter + 1);
            } else if (focusZone == 0 && code == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down from the tabs moves into the list and keeps the current row.
                focusZone = 1;
            } else if (focusZone == 1 && code == KeyEvent.KEYCODE_DPAD_DOWN) {
                focusIndex = Math.max(0, Math.min(focusIndex + 1, visible.size() - 1));
            } else if (focusZone == 1 && (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) && focusIndex < visible.size()) {
                openGame(visible.get(focusIndex));
            } else {
                // Other keys go to View's default handling and do not trigger a redraw.
                return super.onKeyDown(code, event);
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the finger-up of a gesture acts; other actions, and touches SportsControls
            // takes, are consumed.
            if (event.getAction() != MotionEvent.ACTION_UP || SportsControls.touch(this, event.getX(), event.getY())) {
                return true;
            }
            // Maps screen pixels back into the 1600x900 space: on a 1920x1080 view a tap at
            // 960,540 becomes 800,450.
            float x = event.getX() * 1600f / getWidth(), y = event.getY() * 900f / getHeight();
            // The row under the tap: y 450 gives (450-120)/95 = 3, plus firstRow.
            int row = firstRow() + (int) ((y - 120) / 95);
            // A hit on the tab strip picks a tab by x: x 500 gives (500-40)/230 = 2, the Later
            // tab.
            if (y >= 25 && y <= 79 && x >= 40 && x < 40 + TABS.length * 230) {
                focusZone = 0;
                selectTab((int) ((x - 40) / 230));
            } else if (y >= 120 && row < visible.size()) {
                focusZone = 1;
                focusIndex = row;
                openGame(visible.get(row));
            }
            invalidate();
            return true;
        }
    }
}
