/*
 * Tests the splash flow, whose work runs only after a 3-second delay. On the first run that work
 * shifts the user presets down one slot and records the version. It then shows a news dialog whose
 * forward button starts MainActivity and finishes the splash. Later runs skip both the shift and
 * the dialog and go straight on. Leaving with back before the delay cancels all of it.
 */
package com.peldenix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.peldenix.AppTest;
import com.peldenix.smart_battery_saver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenActivityTest extends AppTest {

    /**
     * Advancing the main looper by 3 seconds lets the delayed step run before the activity is
     * returned.
     */
    private SplashScreenActivity launch() {
        ActivityController<SplashScreenActivity> c = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return c.get();
    }

    @Test
    public void firstRunShowsNewsThenMainAndLaterRunsGoStraightToMain() {
        // Preset 2 is seeded with 9 so that its shift into preset 1 can be seen.
        settings().edit().putInt("dataswitch_preset_tempo_attesa_minuti_2", 9).commit();
        // leaving with back before the 3 s have passed: nothing follows
        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
        // An unset version_code shows the first-run work never ran for the activity that was left
        // early.
        assertEquals(null, settings().getString("version_code", null));

        SplashScreenActivity splash = launch();
        // the first run moves the user presets down one slot, once
        assertEquals(9, settings().getInt("dataswitch_preset_tempo_attesa_minuti_1", 0));
        // The stored version code marks the first run as done, so the next launch skips the shift
        // and the news.
        assertEquals("1.0", settings().getString("version_code", null));
        assertEquals("Versione 1.0", ((TextView) splash.findViewById(R.id.idVersione)).getText().toString());
        Dialog news = ShadowDialog.getLatestDialog();
        assertNotNull(news);
        assertTrue(news.isShowing());
        news.findViewById(R.id.id_btAvanti).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Dialogs are cleared so that a null latest dialog proves no new one opened. Preset 2 is
        // changed to 11, and preset 1 still holding 9 shows no second shift.
        ShadowDialog.reset();
        settings().edit().putInt("dataswitch_preset_tempo_attesa_minuti_2", 11).commit();
        SplashScreenActivity again = launch();
        assertEquals(9, settings().getInt("dataswitch_preset_tempo_attesa_minuti_1", 0));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
