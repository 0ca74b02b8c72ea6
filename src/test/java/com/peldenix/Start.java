/*
 * Runs the app from its launcher intent and saves PNG screenshots of each stage: the first screen,
 * the same screen after 3 seconds of looper time, and the screen it then starts, after clicking a
 * dialog's id_btAvanti button if one shows. The NATIVE graphics mode makes Robolectric draw real
 * pixels, which snap needs to produce images.
 */
package com.peldenix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the app by the manifest's launcher intent, lets the splash's 3
 * seconds pass and writes PNGs of what shows to target/. Not part of the test command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launcher);
        snap(activity, "1-splash");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        snap(activity, "2-after-3s");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both checks let the run go on when no dialog shows or the dialog has no such button.
        if (dialog != null && dialog.isShowing()) {
            View next = dialog.findViewById(com.peldenix.smart_battery_saver.R.id.id_btAvanti);
            if (next != null) next.performClick();
        }
        // getNextStartedActivity removes the intent it returns; it yields null when nothing was
        // started, and then no third image is written.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            // Clears the recorded dialogs, so the next screenshot does not draw the earlier
            // screen's dialog over the new activity.
            ShadowDialog.reset();
            // The regex drops everything up to the last dot, e.g. .activity.MainActivity becomes
            // MainActivity.
            snap(open(started), "3-" + started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
    }

    private Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the component is not an Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Draws the activity's window and, over it, a dialog in front. */
    private void snap(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // Centres the dialog on the window: a 480 px wide window and a 400 px wide dialog give
            // a shift of 40 px.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        // The target directory must exist, or FileOutputStream throws FileNotFoundException.
        File file = new File("target", "start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + file.getAbsolutePath());
    }
}
