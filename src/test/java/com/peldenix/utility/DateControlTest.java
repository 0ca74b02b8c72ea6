package com.peldenix.utility;

import com.peldenix.AppTest;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class DateControlTest extends AppTest {

    /** Whether now is in a sleep window from (now + from) to (now + to) hours. */
    private boolean sleepingIn(int from, int to) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Adding 24 keeps the sum non-negative before % 24. At hour 1 with from = -2 this gives (1
        // + 24 - 2) % 24 = 23.
        settings().edit().putInt("dataswitch_ora_stop_data", (hour + 24 + from) % 24)
                .putInt("dataswitch_ora_start_data", (hour + 24 + to) % 24).commit();
        return new DateControl().isInDeepSleepNoSetDate(app);
    }

    @Test
    public void deepSleepWindows() {
        // The settings instance is created before DateControl reads it.
        GestoreImpostazioni.getInstance(app);
        assertEquals(true, sleepingIn(0, 1));
        assertEquals(true, sleepingIn(-1, 1));
        // This window crosses midnight for some current hours and must still include now.
        assertEquals(true, sleepingIn(-12, 11));
        assertEquals(false, sleepingIn(1, 2));
        assertEquals(false, sleepingIn(-2, -1));
        // This window runs from 2 hours ahead round midnight to 3 hours back, so now falls outside
        // it.
        assertEquals(false, sleepingIn(2, -3));
        // equal hours: no window, whether the hour has passed or not
        assertEquals(false, sleepingIn(0, 0));
        assertEquals(false, sleepingIn(1, 1));
    }
}
