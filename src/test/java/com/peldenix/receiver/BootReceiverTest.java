/*
 * Tests the boot broadcast. In automatic mode with weekly presets and statistics on, boot
 * activates today's preset and starts the screen UpdateService. It also schedules the data switch,
 * control and statistics alarms and shows the day's name in the notification. In manual mode only
 * the statistics alarm is set.
 */
package com.peldenix.receiver;

import android.content.Intent;

import com.peldenix.AppTest;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BootReceiverTest extends AppTest {

    @Test
    public void bootRestartsTheAutomaticSystem() {
        settings().edit().putBoolean("flag_manual", false).putBoolean("flag_gestore_preset_settimanale", true)
                .putBoolean("flag_dataswitch_flag_statistics", true).commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Weekday presets are numbered from 21, so today - 21 indexes the day names.
        int today = todayPreset();
        assertEquals(today, settings().getInt("dataswitch_preset_active", 0));
        assertEquals(ScreenReceiver.UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(alarms().keySet().containsAll(java.util.Arrays.asList(DataSwitchReceiver.class.getName(),
                BatteryServicesReceiver.class.getName(), BatteryStatisticsReceiver.class.getName())));
        String day = app.getResources().getStringArray(com.peldenix.smart_battery_saver.R.array.giorni_settimana)[today - 21];
        assertEquals("Preset: " + day, notificationText());
    }

    @Test
    public void bootInManualModeStartsOnlyTheStatistics() {
        // flag_manual is not written by the test, yet must read true after boot.
        settings().edit().putBoolean("flag_dataswitch_flag_statistics", true).commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(settings().getBoolean("flag_manual", false));
        assertNull(shadowOf(app).getNextStartedService());
        // Exactly one alarm, the statistics one, may exist.
        assertEquals(java.util.Collections.singleton(BatteryStatisticsReceiver.class.getName()), alarms().keySet());
    }
}
