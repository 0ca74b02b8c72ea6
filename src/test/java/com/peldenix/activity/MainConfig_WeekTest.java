/*
 * Tests the weekly preset screen opened from configuration tile 103. The test picks a day tile,
 * sets its wait time with the seek bar, then long-presses to enter copy mode and copies that value
 * into another day. Tiles 120+n and copy targets 130+n go with preset 21+n: tile 122 writes preset
 * 23 and target 136 writes preset 27. assertMode checks which of the two tile rows is active.
 * Closing the activity must set the restart flag.
 */
package com.peldenix.activity;

import android.widget.GridView;
import android.widget.SeekBar;

import com.peldenix.AppTest;
import com.peldenix.smart_battery_saver.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainConfig_WeekTest extends AppTest {

    /**
     * In choice mode (true) the seven day tiles 120–126 are active and the copy targets 130–136
     * are not. Copy mode swaps both rows.
     */
    private void assertMode(GridView grid, boolean choice) {
        for (int day = 0; day < 7; day++) {
            assertEquals(choice, item(grid, 120 + day).isActive());
            assertEquals(!choice, item(grid, 130 + day).isActive());
        }
    }

    @Test
    public void dayPresetsAreEditedAndCopied() {
        // Preset 24 goes with target 133, so its seeded 20 shows whether tapping that inactive
        // target copied anything.
        settings().edit().putBoolean("flag_manual", false).putInt("dataswitch_preset_tempo_attesa_minuti_24", 20).commit();
        ActivityController<MainConfig_Week> c = openFromConfig(openConfig().get(), 103, MainConfig_Week.class);
        MainConfig_Week week = c.get();
        GridView grid = (GridView) week.findViewById(R.id.gridview);
        assertMode(grid, true);
        // greyed tiles do nothing: no copy target in choice mode
        tap(grid, 133);
        assertEquals(20, settings().getInt("dataswitch_preset_tempo_attesa_minuti_24", 0));

        // Choosing day 122 moves the check away from 120, and the seek bar then edits preset 23.
        tap(grid, 122);
        assertTrue(item(grid, 122).isCheck());
        assertFalse(item(grid, 120).isCheck());
        slide((SeekBar) week.findViewById(R.id.seekOraInizio), 12);
        assertEquals(12, settings().getInt("dataswitch_preset_tempo_attesa_minuti_23", 0));

        longPress(grid, 122);
        assertEquals("Selezionare il preset su cui copiare", toastText());
        assertMode(grid, false);
        // ... and no day tile in copy mode
        tap(grid, 120);
        assertMode(grid, false);
        // Target 136 receives the 12 from preset 23. Preset 26 still reads 7, so only the target
        // slot is written. The screen then returns to choice mode.
        tap(grid, 136);
        assertEquals(12, settings().getInt("dataswitch_preset_tempo_attesa_minuti_27", 0));
        assertEquals(7, settings().getInt("dataswitch_preset_tempo_attesa_minuti_26", 0));
        assertMode(grid, true);

        // The flag is cleared first so that reading true after destroy proves the teardown wrote
        // it.
        settings().edit().putBoolean("flag_restart_configuration", false).commit();
        c.pause().stop().destroy();
        assertTrue(settings().getBoolean("flag_restart_configuration", false));
    }
}
