package com.fenvozo.livestore.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.MovieModel;
import com.ue7tte.ibob41836c7.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): runs the app as an installed device would, against the stand-in
 * servers, then writes what the screen shows to target/screens/ and its texts to the console.
 * -Dscreen=sports opens the football guide instead of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Returns at once when something already answers on the port, so repeated runs in one JVM
        // reuse one server process.
        StandIn.start();
        // Seeding comes before any activity is built, so the account and sync credentials are
        // already in place when the app first reads them.
        StandIn.seed();
        String screen = System.getProperty("screen", "home");
        Activity activity;
        if (screen.equals("sports")) {
            LTVApp.dataManager.start();
            StandIn.waitFor(() -> !LTVApp.dataManager.a.S(MovieModel.class).d().isEmpty());
            activity = Robolectric.buildActivity(SportsWebActivity.class).setup().get();
            // This is a real sleep, not a looper idle, so background threads keep working;
            // whatever they post runs at the idle further down.
            Thread.sleep(1500);
        } else {
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            HomeActivity home = controller.get();
            // Both conditions must hold: the progress bar gone, and S(MovieModel.class).d()
            // returning a non-empty result.
            StandIn.waitFor(() -> home.progressBar.getVisibility() == View.GONE && !LTVApp.dataManager.a.S(MovieModel.class).d().isEmpty());
            // Advances the looper's clock by 300 ms, so work that was posted with a delay runs
            // too, not only work that is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Takes window focus away and gives it back, so the activity gets a focus change
            // before the poster row is checked.
            controller.windowFocusChanged(false).windowFocusChanged(true);
            ViewGroup row = home.findViewById(R.id.trending_row_inner);
            StandIn.waitFor(() -> {
                for (int i = 0; i < row.getChildCount(); i++) {
                    // Assumes each row child is a ViewGroup whose first child is an ImageView; any
                    // other layout throws ClassCastException. An empty row passes at once.
                    if (((ImageView) ((ViewGroup) row.getChildAt(i)).getChildAt(0)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
            activity = home;
        }
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The size comes from the w960dp-h540dp-land qualifier; a decor view that is never laid
        // out has width or height 0, and createBitmap then throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // For example, -Dscreen=sports gives target/screens/sports.png, and the default gives
        // home.png.
        File png = new File("target/screens/" + screen + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath() + "\nTexts on screen:");
        printTexts(decor);
    }

    /**
     * Walks the view tree depth first and prints a parent before its children, so texts appear in
     * the order of the layout hierarchy.
     */
    private static void printTexts(View view) {
        // Skips views that are not shown or are empty; Button and EditText are subclasses of
        // TextView, so their texts print too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof test sits inside the loop condition, so a view that is not a ViewGroup
        // runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
