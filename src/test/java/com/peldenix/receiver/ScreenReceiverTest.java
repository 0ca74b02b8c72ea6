/*
 * Tests that screen and battery broadcasts reach UpdateService and are acted on. With the screen
 * on, the BatteryServicesReceiver alarm repeats every 8000 ms; with it off, every 45000 ms.
 * Battery level and charging state must also be stored. runUpdateService hands every queued start
 * command to a single service instance.
 */
package com.peldenix.receiver;

import android.content.Intent;
import android.os.BatteryManager;

import com.peldenix.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenReceiverTest extends AppTest {

    /**
     * Kept across calls so the service is created once and later commands reach the same instance.
     */
    private ServiceController<ScreenReceiver.UpdateService> service;

    /** Runs the commands the screen receivers sent to the one running service. */
    private void runUpdateService() {
        Intent command;
        // Drains every queued start command, checking that each targets UpdateService.
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(ScreenReceiver.UpdateService.class.getName(), command.getComponent().getClassName());
            if (service == null) service = Robolectric.buildService(ScreenReceiver.UpdateService.class, command).create();
            service.withIntent(command).startCommand(0, 1);
        }
    }

    @Test
    public void screenAndBatteryChangesAreTracked() {
        settings().edit().putBoolean("flag_manual", false).commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runUpdateService();
        assertEquals(8000, alarms().get(BatteryServicesReceiver.class.getName()).interval);

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        runUpdateService();
        assertFalse(settings().getBoolean("flag_dataswitch_screen_on_off", true));
        assertEquals(45000, alarms().get(BatteryServicesReceiver.class.getName()).interval);

        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        runUpdateService();
        assertTrue(settings().getBoolean("flag_dataswitch_screen_on_off", false));
        assertEquals(8000, alarms().get(BatteryServicesReceiver.class.getName()).interval);

        battery(30, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        // Idling delivers the battery broadcast before the queued commands are drained.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runUpdateService();
        assertEquals(30, settings().getInt("dataswitch_livello_batteria_corrente", 0));
        assertTrue(settings().getBoolean("dataswitch_batteria_in_carica", false));
    }
}
