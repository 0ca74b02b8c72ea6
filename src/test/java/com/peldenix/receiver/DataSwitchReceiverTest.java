/*
 * Each DataSwitchReceiver broadcast flips flag_dati and schedules the next one. Switching data off
 * waits the wait minutes; switching it on waits the connection minutes.
 */
package com.peldenix.receiver;

import android.content.Intent;

import com.peldenix.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataSwitchReceiverTest extends AppTest {

    /**
     * Milliseconds from now until the next scheduled switch.
     */
    private long nextAlarmIn() {
        return alarms().get(DataSwitchReceiver.class.getName()).triggerAtTime - System.currentTimeMillis();
    }

    @Test
    public void eachAlarmFlipsDataAndSetsTheNext() {
        settings().edit().putBoolean("flag_dati", true).putInt("dataswitch_tempo_attesa_minuti", 7)
                .putInt("dataswitch_tempo_connessione_minuti", 2).commit();
        broadcast(new Intent(app, DataSwitchReceiver.class));
        assertFalse(settings().getBoolean("flag_dati", true));
        // seconds are cleared, so the alarm falls within the last minute before now + 7 minutes
        assertTrue(nextAlarmIn() > 6 * 60000 - 1000 && nextAlarmIn() <= 7 * 60000);

        broadcast(new Intent(app, DataSwitchReceiver.class));
        assertTrue(settings().getBoolean("flag_dati", false));
        // With 2 connection minutes and seconds cleared, the alarm falls between 59 s and 120 s
        // from now.
        assertTrue(nextAlarmIn() > 60000 - 1000 && nextAlarmIn() <= 2 * 60000);
    }
}
