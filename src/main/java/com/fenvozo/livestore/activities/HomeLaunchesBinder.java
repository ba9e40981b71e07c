/*
 * Fills the LinearLayout named "trending_row_inner" with one poster card per JSON item. It links
 * D-pad focus between neighbouring cards and between the cards and six quick tiles, and forwards
 * clicks to the activity's onTrendingPosterClick by reflection. Posters are loaded through
 * GlassHomeBinder.loadImage when that method can be found reflectively. Otherwise they are
 * downloaded on a four-thread pool and kept in a URL-keyed cache. The static pool, cache and
 * lookup flags are shared by every bind call for the life of the process.
 */
package com.fenvozo.livestore.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeLaunchesBinder {
    private static final java.util.concurrent.ExecutorService IMAGES = java.util.concurrent.Executors.newFixedThreadPool(4);
    private static final java.util.Map<String, android.graphics.Bitmap> CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Together with existingImageLoader, supports a lookup done once under a lock. Both are
     * volatile, so pool threads and the UI thread see the result once it is set.
     */
    private static volatile boolean existingLoaderChecked = false;
    private static volatile java.lang.reflect.Method existingImageLoader = null;

    private HomeLaunchesBinder() {
    }

    public static void bind(final Activity activity, JSONArray launches) {
        if (activity == null || launches == null) { return; }
        // The row is resolved by resource name at runtime. If it is missing, or is not a
        // LinearLayout, binding does nothing.
        View v = activity.findViewById(activity.getResources().getIdentifier("trending_row_inner", "id", activity.getPackageName()));
        if (!(v instanceof LinearLayout)) { return; }
        LinearLayout row = (LinearLayout) v;
        // Clearing the row first means a rebind replaces the cards instead of appending to them.
        row.removeAllViews();
        int count = launches.length();
        final int[] ids = new int[count];
        int cardBg = activity.getResources().getIdentifier("theme6_new_launch_card", "drawable", activity.getPackageName());
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are in dp converted to pixels. For example, density 2.0 gives 164 px wide cards
        // with 8 px gaps.
        int cardW = Math.round(82f * density);
        int gap = Math.round(4f * density);
        // All ids are generated before any card exists, so each card can name neighbours that are
        // created later in the loop.
        for (int i = 0; i < count; i++) {
            ids[i] = View.generateViewId();
        }
        for (int i = 0; i < count; i++) {
            final JSONObject item = launches.optJSONObject(i);
            if (item == null) { continue; }
            FrameLayout card = new FrameLayout(activity);
            card.setId(ids[i]);
            card.setTag(item);
            card.setFocusable(true);
            card.setClickable(true);
            if (cardBg != 0) {
                card.setBackgroundResource(cardBg);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardW, LinearLayout.LayoutParams.MATCH_PARENT);
            // The last card gets no end margin.
            if (i + 1 < count) {
                lp.setMarginEnd(gap);
            }
            card.setLayoutParams(lp);
            final ImageView poster = new ImageView(activity);
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(poster, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            final String url = item.optString("poster_url", "");
            card.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HomeLaunchesBinder.launch(activity, v);
                }
            });
            card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        HomeLaunchesBinder.loadPoster(activity, poster, url);
                    }
                }
            });
            // Neighbour ids are clamped at both ends. For example, with 3 cards, card 0 points
            // left to itself and card 2 points right to itself. Pressing down on any card stays on
            // that card.
            int left = ids[i == 0 ? 0 : i - 1];
            int right = ids[i + 1 < count ? i + 1 : i];
            card.setNextFocusLeftId(left);
            card.setNextFocusRightId(right);
            card.setNextFocusDownId(ids[i]);
            int quickId = quickId(activity, i);
            if (quickId != 0) {
                card.setNextFocusUpId(quickId);
            }
            row.addView(card);
            // The first 12 posters load at once; later ones load when their card first gains
            // focus. Every focus gain calls loadPoster again.
            if (i < 12) {
                loadPoster(activity, poster, url);
            }
        }
        String[] quickNames = { "quick_live_t6", "quick_movies_t6", "quick_series_t6", "quick_sports_t6", "quick_kids_t6", "quick_games_t6" };
        // Each quick tile moves down to the card with the same index, limited by the card count.
        // With 4 cards, only the first four quick tiles get a down target.
        for (int i = 0; i < quickNames.length && i < count; i++) {
            View quick = activity.findViewById(activity.getResources().getIdentifier(quickNames[i], "id", activity.getPackageName()));
            if (quick != null) {
                quick.setNextFocusDownId(ids[i]);
            }
        }
    }

    /**
     * Returns 0 when the name is not a resource id, and bind then leaves up-focus unset.
     */
    private static int quickId(Activity activity, int i) {
        String[] quickNames = { "quick_live_t6", "quick_movies_t6", "quick_series_t6", "quick_sports_t6", "quick_kids_t6", "quick_games_t6" };
        // The index is clamped to the last name, so the sixth card and every later card point up
        // to "quick_games_t6".
        return activity.getResources().getIdentifier(quickNames[Math.min(i, quickNames.length - 1)], "id", activity.getPackageName());
    }

    /**
     * Resolved by reflection, so any Activity with a public onTrendingPosterClick(View) receives
     * the click. Lookup and invoke failures are ignored.
     */
    private static void launch(Activity activity, View v) {
        try {
            Method method = activity.getClass().getMethod("onTrendingPosterClick", new Class[]{View.class});
            method.invoke(activity, new Object[]{v});
        } catch (Throwable e) {
        }
    }

    private static void loadPoster(Activity activity, ImageView poster, String url) {
        // Empty or null URLs leave the poster blank.
        if (url == null || url.length() == 0) { return; }
        // Prefer GlassHomeBinder.loadImage when it exists; otherwise download and cache the bitmap here
        try {
            // The GlassHomeBinder lookup runs once. If the class or method is missing, the catch
            // marks it as checked with the loader still null, so every later call goes straight to
            // the local download. If invoke throws, this call falls through to the cache as well.
            if (!existingLoaderChecked) {
                synchronized (HomeLaunchesBinder.class) {
                    if (!existingLoaderChecked) {
                        Class<?> binderClass = Class.forName("com.fenvozo.glass.GlassHomeBinder");
                        Method method = binderClass.getDeclaredMethod("loadImage", new Class[]{Context.class, ImageView.class, String.class});
                        method.setAccessible(true);
                        existingImageLoader = method;
                        existingLoaderChecked = true;
                    }
                }
            }
            if (existingImageLoader != null) {
                existingImageLoader.invoke(null, new Object[]{activity, poster, url});
                return;
            }
        } catch (Throwable e) {
            existingLoaderChecked = true;
        }
        // A cache hit sets the bitmap on the calling thread without a download.
        final Bitmap cachedBitmap = CACHE.get(url);
        if (cachedBitmap != null) {
            poster.setImageBitmap(cachedBitmap);
            return;
        }
        IMAGES.execute(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL imageUrl = new URL(url);
                    conn = (HttpURLConnection) imageUrl.openConnection();
                    // Connect is limited to 8 s and read to 12 s, so a stalled URL holds a pool
                    // thread only for a bounded time.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(12000);
                    try {
                        InputStream in = conn.getInputStream();
                        try {
                            Bitmap bmp = BitmapFactory.decodeStream(in);
                            if (bmp != null) {
                                CACHE.put(url, bmp);
                                // The decoded bitmap is cached, then set through poster.post,
                                // because views may only be changed on the UI thread.
                                poster.post(new Runnable() {
                                    public void run() {
                                        poster.setImageBitmap(bmp);
                                    }
                                });
                            }
                            in.close();
                        } catch (Throwable th) {
                            in.close();
                        }
                    } catch (Throwable e) {
                    }
                } catch (Throwable e2) {
                } finally {
                    // The connection is closed whether the download succeeds or fails. Errors are
                    // dropped, so the poster stays as it was.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
