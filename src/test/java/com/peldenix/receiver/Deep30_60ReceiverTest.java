/*
 * The first broadcast, with flag_60_minuti set, starts a 60-minute period. It stores start and
 * stop times 3,600,000 ms apart, sets an alarm at the stop time and raises the period flag. The
 * second broadcast ends the period and clears both flags.
 */
package com.peldenix.receiver;

import android.content.Intent;

import com.peldenix.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class Deep30_60ReceiverTest extends AppTest {

    @Test
    public void sixtyMinutesRunInAProcessWithoutTheMainScreen() {
        settings().edit().putBoolean("flag_60_minuti", true).putBoolean("flag_dataswitch_30_60_minuti", false).commit();
        broadcast(new Intent(app, Deep30_60Receiver.class));
        long stop = settings().getLong("dataswitch_30_60_stop_time", 0);
        assertEquals(60 * 60 * 1000, stop - settings().getLong("dataswitch_30_60_start_time", 0));
        // The alarm must fire exactly at the stored stop time.
        assertEquals(stop, alarms().get(Deep30_60Receiver.class.getName()).triggerAtTime);
        assertTrue(settings().getBoolean("flag_dataswitch_30_60_minuti", false));

        broadcast(new Intent(app, Deep30_60Receiver.class));
        assertFalse(settings().getBoolean("flag_60_minuti", true));
        assertFalse(settings().getBoolean("flag_dataswitch_30_60_minuti", true));
    }
}
