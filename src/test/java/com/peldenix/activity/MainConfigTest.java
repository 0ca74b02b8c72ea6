/*
 * Checks each settings tile's round trip: a tap checks it and shows a wait... badge (none for tile
 * 127), creating and destroying the started screen clears the badge, and pausing and resuming the
 * settings screen unchecks the tile.
 */
package com.peldenix.activity;

import android.widget.GridView;

import com.peldenix.AppTest;
import com.peldenix.smart_battery_saver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainConfigTest extends AppTest {

    @Test
    public void tilesOpenTheirScreensWhichClearTheWaitBadge() {
        ActivityController<MainConfig> controller = openConfig();
        MainConfig config = controller.get();
        GridView grid = (GridView) config.findViewById(R.id.gridview);
        // Pairs each tile tag with the screen class its tap must start.
        Object[][] screens = { { 102, MainConfig_User.class }, { 103, MainConfig_Week.class },
                { 109, MainConfig_BlackList.class }, { 127, MainConfig_Setup.class } };
        for (Object[] s : screens) {
            int tag = (Integer) s[0];
            tap(grid, tag);
            assertTrue(item(grid, tag).isCheck());
            assertEquals(tag == 127 ? "" : "wait...", item(grid, tag).getBadge());
            Class<?> screen = (Class<?>) s[1];
            android.content.Intent intent = shadowOf(config).getNextStartedActivity();
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            // Runs the started screen from creation to destruction; the badge is expected to be
            // empty afterwards.
            Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup().pause().stop().destroy();
            assertEquals("", item(grid, tag).getBadge());
            // Only after this pause and resume of the settings screen is the tile expected to be
            // unchecked.
            controller.pause().resume();
            assertFalse(item(grid, tag).isCheck());
        }
    }
}
