/*
 * Adds header buttons, search and match favourites on top of a sports list view, reading and
 * writing that view's private fields (focusZone, focusIndex, filter, visible) and calling its
 * rebuildVisible method by reflection. Per-view settings (selected header button, favourites-only
 * flag, search text) live in a weak map keyed by the view, so they last only as long as that view.
 * key, touch and header work in the view's focus zones, where zone 2 is the row of three header
 * buttons (Exit, search, favourites). Dialog actions change the state and then call refresh, which
 * rebuilds the list, and filter then drops rows that fail the active search or favourites filter.
 * Favourite ids are stored as a string set in the "sports_favourites" preferences.
 */
package com.telvito;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class SportsControls {
    private static final int ORANGE = 0xffffad1f, DARK = 0xff071424;
    /**
     * Weak keys let a discarded view and its State be collected without any explicit removal.
     */
    private static final WeakHashMap<View, State> states = new WeakHashMap<>();
    /**
     * action is the header button index, 0 to 2; query is kept trimmed and is empty when no search
     * is active.
     */
    private static final class State { int action; boolean favourites; String query = ""; }
    private static State state(View v) { State s = states.get(v); if (s == null) { s = new State(); states.put(v, s); } return s; }
    private static Field field(View v, String n) throws Exception { Field f = v.getClass().getDeclaredField(n); f.setAccessible(true); return f; }
    private static int get(View v, String n) throws Exception { return field(v, n).getInt(v); }
    private static void put(View v, String n, int x) throws Exception { field(v, n).setInt(v, x); }
    /**
     * After rebuilding, the view is redrawn and takes focus back so D-pad input keeps reaching it
     * once a dialog closes.
     */
    private static void refresh(View v) throws Exception { Method m = v.getClass().getDeclaredMethod("rebuildVisible"); m.setAccessible(true); m.invoke(v); v.invalidate(); v.requestFocus(); }
    private static SharedPreferences prefs(View v) { return v.getContext().getSharedPreferences("sports_favourites", Context.MODE_PRIVATE); }
    /**
     * Falls back to a composite key when "id" is missing or empty, e.g. time1 "A", time2 "B",
     * kickoff_ts "100" gives "A|B|100".
     */
    private static String identity(JSONObject e) { String id = e.optString("id", ""); return id.length() > 0 ? id : e.optString("time1") + "|" + e.optString("time2") + "|" + e.optString("kickoff_ts"); }
    /**
     * Copied into a new set because the set that getStringSet returns must not be modified in
     * place.
     */
    private static Set<String> favourites(View v) { return new HashSet<>(prefs(v).getStringSet("events", new HashSet<String>())); }
    /**
     * Returns null when focusIndex lies outside the visible list, for example -1 or an empty list.
     */
    private static JSONObject selected(View v) throws Exception { ArrayList<?> visible = (ArrayList<?>) field(v, "visible").get(v); int i = get(v, "focusIndex"); return i >= 0 && i < visible.size() ? (JSONObject) visible.get(i) : null; }
    private static void failure(View v, Exception e) { Log.e("SportsControls", "Sports action failed", e); Toast.makeText(v.getContext(), "Could not open this sports action. Press Back to exit.", Toast.LENGTH_LONG).show(); }

    /**
     * Returns true when the key was consumed; false lets the view handle it, including after a
     * failure, which also shows a toast.
     */
    public static boolean key(View v, int code) {
        try {
            State s = state(v); int zone = get(v, "focusZone");
            if (code == KeyEvent.KEYCODE_ESCAPE) { ((Activity) v.getContext()).finish(); return true; }
            if (code == KeyEvent.KEYCODE_SEARCH) { search(v); return true; }
            // Right moves from zone 0 into the header only while the view's filter field equals 3;
            // each entry into the header starts on Exit.
            if (code == KeyEvent.KEYCODE_DPAD_RIGHT && zone == 0 && get(v, "filter") == 3) { put(v, "focusZone", 2); s.action = 0; v.invalidate(); return true; }
            if (code == KeyEvent.KEYCODE_DPAD_UP && zone == 1) { put(v, "focusZone", 2); s.action = 0; v.invalidate(); return true; }
            // Beyond this point only the header row is handled; keys in other zones go back to the
            // view.
            if (zone != 2) return false;
            // Left from Exit leaves the header for zone 0; otherwise the selection steps left.
            // Right stops at 2, so pressing Right on the favourites button keeps it selected.
            if (code == KeyEvent.KEYCODE_DPAD_LEFT) { if (s.action == 0) put(v, "focusZone", 0); else s.action--; }
            else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) s.action = Math.min(2, s.action + 1);
            else if (code == KeyEvent.KEYCODE_DPAD_DOWN) put(v, "focusZone", 1);
            else if (code == KeyEvent.KEYCODE_DPAD_UP) { /* consumed: nothing above the header */ }
            else if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_SPACE) activate(v, s.action);
            else return false;
            v.invalidate(); return true;
        } catch (Exception e) { failure(v, e); return false; }
    }

    private static void activate(View v, int a) throws Exception {
        if (a == 0) ((Activity) v.getContext()).finish();
        else if (a == 1) search(v);
        else favouriteMenu(v);
    }

    /**
     * The dialog opens with the current query filled in, so the user can edit it.
     */
    private static void search(View v) {
        EditText input = new EditText(v.getContext()); input.setSingleLine(true); input.setHint("Team or league in this tab"); input.setText(state(v).query);
        AlertDialog d = new AlertDialog.Builder(v.getContext()).setTitle("Search matches in this tab").setView(input)
            .setPositiveButton("Search", (dialog, which) -> { state(v).query = input.getText().toString().trim(); try { put(v, "focusIndex", 0); refresh(v); } catch (Exception e) { failure(v, e); } })
            .setNeutralButton("Clear search", (dialog, which) -> { state(v).query = ""; try { refresh(v); } catch (Exception e) { failure(v, e); } })
            .setNegativeButton("Cancel", null).create();
        d.setOnDismissListener(dialog -> v.requestFocus()); d.show(); styleButtons(d); input.requestFocus();
    }

    private static void favouriteMenu(View v) throws Exception {
        // row and saved are captured when the menu opens, and the click handler uses them later.
        JSONObject row = selected(v); Set<String> saved = favourites(v); State s = state(v);
        ArrayList<String> options = new ArrayList<>(); options.add(s.favourites ? "Show all matches in this tab" : "Show favourites in this tab");
        // The second option appears only with a selected row, so index 1 in the click handler
        // always refers to this row.
        if (row != null) options.add(saved.contains(identity(row)) ? "Remove selected match from favourites" : "Add selected match to favourites");
        AlertDialog d = new AlertDialog.Builder(v.getContext()).setTitle("Match favourites").setItems(options.toArray(new String[0]), (dialog, which) -> {
            if (which == 0) s.favourites = !s.favourites;
            else if (row != null) { String id = identity(row); if (!saved.remove(id)) saved.add(id); prefs(v).edit().putStringSet("events", saved).apply(); Toast.makeText(v.getContext(), saved.contains(id) ? "Match added to favourites" : "Match removed from favourites", Toast.LENGTH_SHORT).show(); }
            try { refresh(v); } catch (Exception e) { failure(v, e); }
        }).setNegativeButton("Close", null).create();
        d.setOnDismissListener(dialog -> v.requestFocus()); d.show(); styleButtons(d); styleList(d.getListView());
    }

    /**
     * Removes rows in place. Does nothing while no search is active and favourites-only is off. A
     * row stays only if the lowercased search text appears in its joined team, competition and
     * title fields and, in favourites mode, its identity is saved.
     */
    public static void filter(View v, ArrayList<JSONObject> matches) {
        State s = state(v); if (s.query.isEmpty() && !s.favourites) return; Set<String> saved = favourites(v); String q = s.query.toLowerCase(java.util.Locale.ROOT);
        Iterator<JSONObject> it = matches.iterator(); while (it.hasNext()) { JSONObject e = it.next(); String text = (e.optString("time1") + " " + e.optString("time2") + " " + e.optString("home_team") + " " + e.optString("away_team") + " " + e.optString("competicao") + " " + e.optString("event_title")).toLowerCase(java.util.Locale.ROOT);
            boolean remove = (!q.isEmpty() && !text.contains(q)) || (s.favourites && !saved.contains(identity(e))); if (remove) it.remove(); }
    }

    /**
     * Draws in a fixed 1600 by 900 coordinate space that matches the scaling in touch; errors are
     * logged rather than shown so drawing can continue.
     */
    public static void header(View v, Canvas cv) {
        try {
            State s = state(v); int zone = get(v, "focusZone"); Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); p.setTypeface(Typeface.DEFAULT_BOLD); p.setTextSize(22f); p.setTextAlign(Paint.Align.CENTER);
            // Button rectangles span x 1200-1400, 1430-1484 and 1500-1554, all between y 25 and
            // 79.
            float[] left = {1200, 1430, 1500}, width = {200, 54, 54}; String[] label = {"Exit", "⌕", s.favourites ? "★" : "☆"};
            for (int i = 0; i < 3; i++) { boolean selected = zone == 2 && s.action == i; RectF r = new RectF(left[i], 25, left[i] + width[i], 79); p.setStyle(Paint.Style.FILL); p.setColor(selected ? ORANGE : DARK); cv.drawRoundRect(r, 18, 18, p);
                p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(selected ? 4 : 2); p.setColor(selected ? Color.WHITE : ORANGE); cv.drawRoundRect(r, 18, 18, p);
                p.setStyle(Paint.Style.FILL); p.setColor(selected ? DARK : Color.WHITE); p.setTextSize(i == 0 ? 22 : 30); cv.drawText(label[i], r.centerX(), 62, p); }
            // Status text is cut to 85 characters plus an ellipsis and right-aligned to the
            // header's right edge at x 1554.
            if (!s.query.isEmpty() || s.favourites) { p.setColor(ORANGE); p.setTextSize(16); p.setTextAlign(Paint.Align.RIGHT); String t = (s.favourites ? "Favourites • " : "") + (s.query.isEmpty() ? "" : "Search: " + s.query); if (t.length() > 85) t = t.substring(0, 85) + "…"; cv.drawText(t, 1554, 99, p); }
        } catch (Exception e) { Log.e("SportsControls", "Header failed", e); }
    }

    public static boolean touch(View v, float x, float y) {
        // Maps screen coordinates into the 1600 by 900 header space; on a 1920-wide view, x 1500
        // becomes 1250, which falls on Exit.
        float ux = x * 1600f / v.getWidth(), uy = y * 900f / v.getHeight(); if (uy < 25 || uy > 79 || ux < 1200 || ux > 1554) return false;
        // Taps in the gaps between buttons, such as ux 1410 or 1490, give -1 and are not consumed.
        int action = ux < 1400 ? 0 : ux >= 1430 && ux <= 1484 ? 1 : ux >= 1500 ? 2 : -1; if (action < 0) return false;
        // A tap selects the button and activates it at once, unlike keys, which need a separate
        // confirm press.
        try { put(v, "focusZone", 2); state(v).action = action; activate(v, action); v.invalidate(); } catch (Exception e) { failure(v, e); } return true;
    }

    private static GradientDrawable background(int fill, int stroke, int width) { GradientDrawable d = new GradientDrawable(); d.setColor(fill); d.setCornerRadius(8); d.setStroke(width, stroke); return d; }
    /**
     * The first matching state wins, so the selected, focused and pressed entries go before the
     * empty default state, both in the drawable and in the text colours.
     */
    public static void styleRow(TextView v) { StateListDrawable d = new StateListDrawable(); d.addState(new int[]{android.R.attr.state_selected}, background(ORANGE, Color.WHITE, 4)); d.addState(new int[]{android.R.attr.state_focused}, background(ORANGE, Color.WHITE, 4)); d.addState(new int[]{android.R.attr.state_pressed}, background(ORANGE, Color.WHITE, 4)); d.addState(new int[]{}, background(DARK, 0xff20354a, 1)); v.setBackground(d); v.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_focused}, {android.R.attr.state_pressed}, {}}, new int[]{DARK, DARK, DARK, Color.WHITE})); }
    private static void styleList(ListView list) { if (list == null) return; list.setSelector(background(0x443f8cff, ORANGE, 4)); list.setDrawSelectorOnTop(true); list.setItemsCanFocus(false); }
    /**
     * Buttons get fresh ids so focus-navigation targets, as in channelDialog, can refer to them;
     * missing buttons come back null and are skipped.
     */
    private static void styleButtons(AlertDialog d) { int[] ids = {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}; for (int id : ids) { Button b = d.getButton(id); if (b != null) { b.setId(View.generateViewId()); b.setFocusable(true); styleRow(b); b.setPadding(18, 10, 18, 10); } } }
    public static void channelDialog(AlertDialog d, ListView list) {
        // Buttons are ordered neutral, negative, positive, which sets the left-to-right focus
        // chain used below.
        styleButtons(d); list.setSelector(background(0, Color.WHITE, 4)); list.setDrawSelectorOnTop(true); Button[] buttons = {d.getButton(AlertDialog.BUTTON_NEUTRAL), d.getButton(AlertDialog.BUTTON_NEGATIVE), d.getButton(AlertDialog.BUTTON_POSITIVE)}; list.setId(View.generateViewId());
        // Neighbour indices are clamped, so Left on the first button and Right on the last point
        // to the button itself; Up from any button returns to the list.
        for (int i = 0; i < 3; i++) if (buttons[i] != null) { buttons[i].setNextFocusLeftId(buttons[Math.max(0, i - 1)].getId()); buttons[i].setNextFocusRightId(buttons[Math.min(2, i + 1)].getId()); buttons[i].setNextFocusUpId(list.getId()); buttons[i].setOnKeyListener((view, code, event) -> { if (event.getAction() == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_DPAD_UP) { list.requestFocus(); return true; } return false; }); }
        // Right from any row, or Down from the last row or with no row selected, moves focus to
        // the first button instead of leaving it with the list.
        list.setOnKeyListener((view, code, event) -> { if (event.getAction() != KeyEvent.ACTION_DOWN) return false; int row = list.getSelectedItemPosition(); if (code == KeyEvent.KEYCODE_DPAD_RIGHT || (code == KeyEvent.KEYCODE_DPAD_DOWN && (row < 0 || row >= list.getCount() - 1))) { buttons[0].requestFocus(); return true; } return false; });
        // Posted so focus and the first-row selection are applied once the dialog has been laid
        // out.
        list.post(() -> { list.requestFocus(); if (list.getCount() > 0) list.setSelection(0); });
    }
}
