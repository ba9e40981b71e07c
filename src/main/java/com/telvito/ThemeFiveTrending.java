/*
 * Decorates a horizontal row of cards with rank numbers and titles, and sets up D-pad focus
 * between the cards and nearby buttons. The row is looked up by resource name, and the work is
 * posted so that it runs after layout. Each FrameLayout child is resized to a fifth of the
 * parent's width. Its first child is shifted right, and a Rank number and a title taken from the
 * JSON array entry at the same index are stacked on top. The first card then becomes the focus
 * target for the named navigation views.
 */
package com.telvito;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/** Decora a linha de trending do Theme 5 com números de ranking e títulos. */
public final class ThemeFiveTrending {

    /**
     * Resolves a view id from its resource name at runtime; getIdentifier yields 0 when no id by
     * that name exists.
     */
    static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    public static void decorate(final Activity activity, final JSONArray items) {
        View v = activity.findViewById(id(activity, "trending_row_inner"));
        // Returns silently unless the view is a LinearLayout tagged "theme5_ranked".
        if (!(v instanceof LinearLayout) || !"theme5_ranked".equals(v.getTag())) return;
        final LinearLayout row = (LinearLayout) v;
        row.post(new Runnable() {
            @Override public void run() {
                int available = ((View) row.getParent()).getWidth();
                // When the parent has not been measured yet, falls back to 84% of the screen
                // width.
                if (available <= 0) available = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.84f);
                // Sizes scale from a 1340 px design width: at 670 px, scale is 0.5, so poster is
                // 24, inset 6, cardWidth 134 and the number text 41 px.
                float scale = available / 1340f;
                int cardWidth = available / 5;
                int poster = (int)(48 * scale);
                int inset = (int)(12 * scale);
                int extraWidth = (int)(20 * scale);
                // i counts every child, including skipped ones, so rank text and JSON entry follow
                // child position; a missing entry gives an empty title.
                for (int i = 0; i < row.getChildCount(); i++) {
                    if (!(row.getChildAt(i) instanceof FrameLayout)) continue;
                    FrameLayout frame = (FrameLayout) row.getChildAt(i);
                    frame.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    frame.setPadding(0, 0, inset, 0);
                    if (frame.getChildCount() > 0) {
                        View thumb = frame.getChildAt(0);
                        FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // The left margin keeps the poster clear of the rank number, which sits at
                        // the card's left edge.
                        tp.leftMargin = poster; thumb.setLayoutParams(tp);
                    }
                    final Rank number = new Rank(activity);
                    number.setText(String.valueOf(i + 1));
                    number.setTextSize(TypedValue.COMPLEX_UNIT_PX, 82f * scale);
                    number.setTextColor(0xFF030907); number.setGravity(Gravity.CENTER);
                    // The number box is extraWidth wider than the margin, so it overlaps the
                    // thumbnail's left edge.
                    frame.addView(number, new FrameLayout.LayoutParams(poster + extraWidth, (int)(130 * scale), Gravity.LEFT | Gravity.CENTER_VERTICAL));
                    JSONObject entry = items.optJSONObject(i);
                    TextView title = new TextView(activity);
                    // Uses "title", then "item_name", then empty text.
                    title.setText(entry == null ? "" : entry.optString("title", entry.optString("item_name", "")));
                    title.setTextColor(0xFFFFFFFF); title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15f * scale);
                    title.setGravity(Gravity.CENTER); title.setMaxLines(2); title.setEllipsize(TextUtils.TruncateAt.END);
                    title.setBackgroundColor(0xAA000000); title.setPadding(4, 3, 4, 3);
                    FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(44 * scale), Gravity.BOTTOM);
                    tp.leftMargin = poster; frame.addView(title, tp);
                    frame.setNextFocusUpId(id(activity, "btn_watch"));
                    if (i == 0) frame.setNextFocusLeftId(id(activity, "ly_live"));
                }
                if (row.getChildCount() > 0) {
                    // The first child's id becomes the focus target: views named "ly_" move right
                    // to it, the others move down to it.
                    int first = row.getChildAt(0).getId();
                    String[] nav = new String[]{"btn_watch","btn_info","btn_my_list_t6","ly_live","ly_movie","ly_series","ly_sports","ly_change","ly_setting","ly_exit"};
                    for (String key : nav) {
                        View nv = activity.findViewById(id(activity, key));
                        if (nv == null) continue;
                        if (key.startsWith("ly_")) nv.setNextFocusRightId(first); else nv.setNextFocusDownId(first);
                    }
                }
            }
        });
    }

    public static final class Rank extends TextView {
        public Rank(Context context) {
            super(context);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        @Override protected void onDraw(Canvas canvas) {
            Paint p = getPaint();
            String value = getText().toString();
            p.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = p.getFontMetrics();
            // Centres the glyphs vertically; ascent is negative, so height minus ascent minus
            // descent, halved, puts the baseline mid-box.
            float baseline = (getHeight() - fm.ascent - fm.descent) / 2f;
            // The green stroke is drawn first and the dark fill over it, so only the stroke's
            // outer half remains as an outline.
            p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(2f); p.setColor(0xFF65E638);
            canvas.drawText(value, getWidth() / 2f, baseline, p);
            p.setStyle(Paint.Style.FILL); p.setColor(0xFF030907);
            canvas.drawText(value, getWidth() / 2f, baseline, p);
        }
    }
}
