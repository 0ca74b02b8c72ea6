/*
 * Tests hourly battery sampling. Turning on the statistics toggle in the setup screen schedules a
 * repeating alarm every 3,600,000 ms. Delivering that alarm starts BatteryStatisticsService, which
 * appends one record to the stored statistics string. Only the newest 24 records are kept.
 */
package com.peldenix.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ToggleButton;

import com.peldenix.AppTest;
import com.peldenix.activity.MainConfig_Setup;
import com.peldenix.smart_battery_saver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BatteryStatisticsReceiverTest extends AppTest {

    /**
     * Returns the raw stored string, or null when nothing has been saved.
     */
    private String statistics() {
        return settings().getString("dataswitch_statistiche", null);
    }

    /** Delivers the statistics alarm and runs the service it starts. */
    private void alarm() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = shadowOf(am).peekNextScheduledAlarm().operation;
        pi.send();
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BatteryStatisticsReceiver.BatteryStatisticsService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BatteryStatisticsReceiver.BatteryStatisticsService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void setupToggleStartsHourlySamples() throws Exception {
        Robolectric.buildActivity(com.peldenix.activity.MainActivity.class).setup();
        MainConfig_Setup setup = Robolectric.buildActivity(MainConfig_Setup.class).setup().get();
        ((ToggleButton) setup.findViewById(R.id.id_Statistiche)).setChecked(true);
        assertEquals(60 * 60 * 1000, alarms().get(BatteryStatisticsReceiver.class.getName()).interval);

        // Level 45, discharging and unplugged. The expected 4012 mV and 287 tenths come from the
        // battery() helper.
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        long before = System.currentTimeMillis();
        alarm();
        String[] sample = statistics().split("\\|")[0].split(",");
        assertEquals("false", sample[0]);
        assertTrue(Long.parseLong(sample[1]) >= before);
        assertEquals("45", sample[2]);
        assertEquals("4012", sample[3]);
        assertEquals("287", sample[4]);
        // Each record ends with '|'. String.split drops the trailing empty piece, so the first
        // element is a whole record.
        assertTrue(statistics().endsWith("|"));
    }

    @Test
    public void keepsTheLast24Samples() throws Exception {
        Robolectric.buildActivity(com.peldenix.activity.MainActivity.class).setup();
        StringBuilder old = new StringBuilder();
        // 24 full records with timestamps 0 to 23, so the next sample overflows the limit.
        for (int i = 0; i < 24; i++) old.append("false,").append(i).append(",50,4000,300|");
        settings().edit()
                .putString("dataswitch_statistiche", old.toString()).commit();
        // The alarm is scheduled directly, without the setup toggle.
        com.peldenix.activity.scheduler.Scheduler.startSchedulerBatteryStatistics(app);
        battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        alarm();
        String[] samples = statistics().split("\\|");
        // Still 24 after one more: the record with time 0 is dropped. The new full, AC-plugged
        // sample is last and is marked as charging.
        assertEquals(24, samples.length);
        assertEquals("false,1,50,4000,300", samples[0]);
        assertTrue(samples[23].startsWith("true,"));
    }
}
