/*
 * Decides whether the present moment falls inside a daily deep-sleep window whose start and stop
 * hours come from the stored settings, and measures in minutes how far the present is from each
 * edge. Each public query rebuilds three calendars in setDateForSleepControl: the current moment,
 * plus the start and stop hours placed today or tomorrow. The flag and, when requested, the three
 * minute counts are stored in fields that the getters read later, so the getters reflect the last
 * isDeepSleep call. GestoreImpostazioni.getInstance(Context) must have run first, because the
 * hours are read through the parameterless getInstance().
 */
package com.peldenix.utility;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateControl {

    public static final boolean DEEP_SLEEP_MODE_ON = true;
    public static final boolean DEEP_SLEEP_MODE_OFF = false;

    private GregorianCalendar dataCurr = null;
    private GregorianCalendar dataStart = null;
    private GregorianCalendar dataStop = null;
    /**
     * These stay 0 until the first isDeepSleep call and keep their old values across
     * isInDeepSleepNoSetDate calls.
     */
    private int minuteToEndDeepSleep = 0;
    private int minuteDeepSleep = 0;
    private int minuteToStartDeepSleep = 0;
    private boolean bDeepSleep = false;

    // Minuti fra l'ora corrente e dataStop (entro le 24 ore)
    private int calculateMinuteForStartDeepSleep() {
        long ms = this.dataStop.getTimeInMillis() - this.dataCurr.getTimeInMillis();
        // The remainders by 60 and 24 keep the result under one day, and integer division drops
        // partial minutes; for example, now 23:30 and stop 06:00 tomorrow give 6 h 30 min = 390.
        int min = (int) ((ms / (1000 * 60)) % 60);
        int ore = (int) ((ms / (1000 * 60 * 60)) % 24);
        int minutiTotali = min + (ore * 60);
        if (minutiTotali < 0) {
            minutiTotali *= -1;
        }
        return minutiTotali;
    }

    // Minuti fra dataStart e dataStop (entro le 24 ore)
    private int calculateMinuteForDeepSleep() {
        // Absolute span of the window; for example, start 22 today and stop 06 tomorrow give 8 h =
        // 480, and equal hours placed on the same day give 0.
        long ms = (this.dataStart.getTimeInMillis() - this.dataStop.getTimeInMillis());
        if (ms < 0) {
            ms *= -1;
        }
        int min = (int) ((ms / (1000 * 60)) % 60);
        int ore = (int) ((ms / (1000 * 60 * 60)) % 24);
        int minutiTotali = min + (ore * 60);
        if (minutiTotali < 0) {
            minutiTotali *= -1;
        }
        return minutiTotali;
    }

    // Minuti fra l'ora corrente e dataStart, piu' uno
    private int calculateMinuteToEndDeepSleep() {
        long ms = this.dataStart.getTimeInMillis() - this.dataCurr.getTimeInMillis();
        int min = (int) ((ms / (1000 * 60)) % 60);
        int ore = (int) ((ms / (1000 * 60 * 60)) % 24);
        // The extra minute is added before the sign flip, so once start has passed the magnitude
        // shrinks: now 10:15 with start 08:00 gives -15 + (-2 * 60) + 1 = -134, returned as 134.
        int minutiTotali = min + (ore * 60) + 1;
        if (minutiTotali < 0) {
            minutiTotali *= -1;
        }
        return minutiTotali;
    }

    /**
     * Exactly one of the six branches always matches, since every combination of the current hour
     * against each bound is covered, so bDeepSleep is set on every call. The window is active from
     * the start hour up to, but not including, the stop hour, wrapping past midnight when start
     * exceeds stop.
     */
    private void setDateForSleepControl(Context context, boolean setDate) {
        dataCurr = new GregorianCalendar();
        dataStop = new GregorianCalendar();
        dataStart = new GregorianCalendar();
        int oraStart = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_ora_stop_data", 0);
        int oraStop = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_ora_start_data", 0);
        int oraCurr = dataCurr.get(Calendar.HOUR_OF_DAY);

        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Ora Start - [" + oraStart + "]", false);
        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Ora Stop - [" + oraStop + "]", false);
        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Ora Curr - [" + oraCurr + "]", false);

        // Cases 1 and 4 keep both bounds today. Case 5 has both hours already passed, so the
        // window moves to tomorrow. Equal hours make an empty window (cases 1 and 5).
        if (oraCurr < oraStart && oraCurr < oraStop && oraStart <= oraStop) {//Caso 1
            dataStart.set(Calendar.HOUR_OF_DAY, oraStart);
            dataStart.set(Calendar.MINUTE, 0);
            dataStart.set(Calendar.SECOND, 0);

            dataStop.set(Calendar.HOUR_OF_DAY, oraStop);
            dataStop.set(Calendar.MINUTE, 0);
            dataStop.set(Calendar.SECOND, 0);
            bDeepSleep = DEEP_SLEEP_MODE_OFF;
        } else if (oraCurr < oraStart && oraCurr < oraStop && oraStart > oraStop) {//Caso 2
            dataStart.set(Calendar.HOUR_OF_DAY, oraStart);
            dataStart.set(Calendar.MINUTE, 0);
            dataStart.set(Calendar.SECOND, 0);

            // Case 2, for example start 22, stop 6, now 3: inside the wrapped window; stop is set
            // to 06:00 tomorrow while start stays at 22:00 today.
            dataStop.add(GregorianCalendar.DAY_OF_MONTH, 1);
            dataStop.set(Calendar.HOUR_OF_DAY, oraStop);
            dataStop.set(Calendar.MINUTE, 0);
            dataStop.set(Calendar.SECOND, 0);
            bDeepSleep = DEEP_SLEEP_MODE_ON;
        } else if (oraCurr < oraStart && oraCurr >= oraStop && oraStart >= oraStop) {//Caso 3
            dataStart.set(Calendar.HOUR_OF_DAY, oraStart);
            dataStart.set(Calendar.MINUTE, 0);
            dataStart.set(Calendar.SECOND, 0);

            dataStop.add(GregorianCalendar.DAY_OF_MONTH, 1);
            dataStop.set(Calendar.HOUR_OF_DAY, oraStop);
            dataStop.set(Calendar.MINUTE, 0);
            dataStop.set(Calendar.SECOND, 0);
            bDeepSleep = DEEP_SLEEP_MODE_OFF;
        } else if (oraCurr >= oraStart && oraCurr < oraStop && oraStart < oraStop) {//Caso 4
            dataStart.set(Calendar.HOUR_OF_DAY, oraStart);
            dataStart.set(Calendar.MINUTE, 0);
            dataStart.set(Calendar.SECOND, 0);

            dataStop.set(Calendar.HOUR_OF_DAY, oraStop);
            dataStop.set(Calendar.MINUTE, 0);
            dataStop.set(Calendar.SECOND, 0);
            bDeepSleep = DEEP_SLEEP_MODE_ON;
        } else if (oraCurr >= oraStart && oraCurr >= oraStop && oraStart <= oraStop) {//Caso 5
            dataStart.add(GregorianCalendar.DAY_OF_MONTH, 1);
            dataStart.set(Calendar.HOUR_OF_DAY, oraStart);
            dataStart.set(Calendar.MINUTE, 0);
            dataStart.set(Calendar.SECOND, 0);
            dataStop.add(GregorianCalendar.DAY_OF_MONTH, 1);
            dataStop.set(Calendar.HOUR_OF_DAY, oraStop);
            dataStop.set(Calendar.MINUTE, 0);
            dataStop.set(Calendar.SECOND, 0);
            bDeepSleep = DEEP_SLEEP_MODE_OFF;
        } else if (oraCurr >= oraStart && oraCurr >= oraStop && oraStart > oraStop) {//Caso 6
            dataStart.set(Calendar.HOUR_OF_DAY, oraStart);
            dataStart.set(Calendar.MINUTE, 0);
            dataStart.set(Calendar.SECOND, 0);

            dataStop.add(GregorianCalendar.DAY_OF_MONTH, 1);
            dataStop.set(Calendar.HOUR_OF_DAY, oraStop);
            dataStop.set(Calendar.MINUTE, 0);
            dataStop.set(Calendar.SECOND, 0);
            bDeepSleep = DEEP_SLEEP_MODE_ON;
        }

        if (setDate) {
            // minuteToEndDeepSleep receives the minutes until dataStop, and minuteToStartDeepSleep
            // receives the minutes to or from dataStart plus one.
            minuteToEndDeepSleep = calculateMinuteForStartDeepSleep();
            minuteDeepSleep = calculateMinuteForDeepSleep();
            minuteToStartDeepSleep = calculateMinuteToEndDeepSleep();
        }
    }

    public int getMinuteToStartDeepSleep() {
        return minuteToStartDeepSleep;
    }

    public int getMinuteForDeepSleep() {
        return minuteDeepSleep;
    }

    public int getMinuteToEndDeepSleep() {
        return minuteToEndDeepSleep;
    }

    /**
     * Recomputes the window and all three minute counts before answering.
     */
    public boolean isDeepSleep(Context context) {
        setDateForSleepControl(context, true);
        return this.bDeepSleep;
    }

    /**
     * Recomputes only the flag; the minute getters keep their previous values.
     */
    public boolean isInDeepSleepNoSetDate(Context context) {
        setDateForSleepControl(context, false);
        return this.bDeepSleep;
    }

    /**
     * Formats the end of the window with the locale's date and time: the stop hour today, or
     * tomorrow when stop is smaller than start; for example, start 22 and stop 6 give 06:00:00
     * tomorrow.
     */
    public String getDataDeepSleep(int start, int stop) {
        GregorianCalendar gc = new GregorianCalendar();
        if (stop < start) {
            gc.add(GregorianCalendar.DAY_OF_MONTH, 1);
        }
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.HOUR_OF_DAY, stop);

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(gc.getTimeInMillis());
        return mCalendar.getTime().toLocaleString();
    }
}
