/*
 * Launches the app once under Robolectric and captures what it shows. It starts a ContentServer,
 * sets the ocw.rest.root system property to that server's root URL, and resolves and launches the
 * package's launcher activity. It then gives the main looper and background threads a fixed time
 * to settle. Finally it prints the visible text and writes a PNG of the window. The property is
 * set before the activity is built, so it is already in place when app code first runs, and the
 * finally block stops the server whatever fails in between.
 */
package com.selrirel.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrirel.stubs.server.ContentServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the server stand-in, points the app at it, launches the
 * manifest's launcher activity, prints the screen's text and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The root URL is read back from the running server rather than built here, so the
        // property matches the server that was actually started.
        ContentServer server = ContentServer.start(0);
        System.setProperty("ocw.rest.root", server.getRootUrl());
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) takes the first match; if the package declares no launcher activity this
            // throws IndexOutOfBoundsException, and the finally block still stops the server.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0);
            // asSubclass throws ClassCastException if the resolved class is not an Activity.
            Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, main).setup().visible().get();
            // This is a fixed wait rather than a condition: 20 rounds of idling with 50 ms sleeps
            // give background threads about one second to post results to the main looper.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("=== " + cls.getSimpleName() + " ===");
            printTexts(root);
            // visible() above attaches and lays out the decor view; without it the width and
            // height are zero and Bitmap.createBitmap rejects the size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, so a target folder must
            // already exist there.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== screen written to target/screen.png ===");
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth-first in child order and prints each TextView with non-empty text.
     * A view that is not VISIBLE is skipped together with its whole subtree, so text inside a GONE
     * or INVISIBLE parent is never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
