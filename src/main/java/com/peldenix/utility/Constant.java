/*
 * Shared constants for the app: log settings, grid column counts, integer tags for grid items,
 * event-notifier keys, timer periods, tip-selection modes and reactivity bounds.
 */
package com.peldenix.utility;

public class Constant {
    public static final String TAG_LOG_DATASWITCH = "SmartBatterySaver";

    public static final boolean WRITE_LOG_ON_FILE = false;
    public static final boolean TRACK_LOG = false;

    public static final String LOG_FILE_NAME = "DataSwitch.log";

    /**
     * Column counts for the grid, split by orientation and by a car layout; landscape uses 4 in
     * both layouts.
     */
    public static final int UI_ORIENTATION_PORTRAIT_COLUMNS = 2;
    public static final int UI_ORIENTATION_LANDSCAPE_COLUMNS = 4;
    public static final int UI_ORIENTATION_PORTRAIT_CAR_COLUMNS = 3;
    public static final int UI_ORIENTATION_LANDSCAPE_CAR_COLUMNS = 4;

    /**
     * All tag values are distinct integers between 100 and 138, so each one can stand for a single
     * grid item; Utility matches items against them through Item.getTag.
     */
    public static final int TAG_CANC_ALL = 137;
    public static final int TAG_SEL_ALL = 138;

    public static final int TAG_ON_OFF = 100;
    public static final int TAG_INGRANAGGIO = 101;
    public static final int TAG_IMP_UTE = 102;
    public static final int TAG_IMP_UTE_1 = 111;
    public static final int TAG_IMP_UTE_2 = 112;
    public static final int TAG_IMP_UTE_3 = 113;
    public static final int TAG_IMP_UTE_4 = 114;
    public static final int TAG_SETTIMANA = 103;
    public static final int TAG_INFO = 110;
    public static final int TAG_30 = 104;
    public static final int TAG_60 = 105;
    public static final int TAG_ISTOGRAMMA = 108;
    public static final int TAG_BLACKLIST = 109;
    public static final int TAG_SCHERMO_OFF_OFF = 106;
    public static final int TAG_SCHERMO_OFF_SCHED = 107;

    public static final int TAG_PULSANTE_LU = 120;
    public static final int TAG_PULSANTE_MA = 121;
    public static final int TAG_PULSANTE_ME = 122;
    public static final int TAG_PULSANTE_GI = 123;
    public static final int TAG_PULSANTE_VE = 124;
    public static final int TAG_PULSANTE_SA = 125;
    public static final int TAG_PULSANTE_DO = 126;

    public static final int TAG_PULSANTE_LU_COPIA = 130;
    public static final int TAG_PULSANTE_MA_COPIA = 131;
    public static final int TAG_PULSANTE_ME_COPIA = 132;
    public static final int TAG_PULSANTE_GI_COPIA = 133;
    public static final int TAG_PULSANTE_VE_COPIA = 134;
    public static final int TAG_PULSANTE_SA_COPIA = 135;
    public static final int TAG_PULSANTE_DO_COPIA = 136;

    public static final int TAG_PULSANTE_UTE_1 = 116;
    public static final int TAG_PULSANTE_UTE_2 = 117;
    public static final int TAG_PULSANTE_UTE_3 = 118;
    public static final int TAG_PULSANTE_UTE_4 = 119;

    public static final int TAG_SETUP = 127;

    public static final int ID_NOTIFICA = 15111962;
    /**
     * Utility.decodeWeekDay_short and decodeWeekDay_long subtract this offset from a day id, so id
     * 20 maps to the first entry of the weekday arrays, 21 to the second, and so on.
     */
    public static final int WEEK_PREFIX = 20;
    public static final int TIME_TO_WEEK_CONTROL = 20;

    public static final String TAG_EVENT_NOTIFIER_MAIN = "EVENT_MAIN";
    public static final String TAG_EVENT_NOTIFIER_CONFIG = "EVENT_CONFIG";
    public static final String TAG_EVENT_NOTIFIER_CONFIG_USER = "EVENT_NOTIFIER_CONFIG_USER";
    public static final String TAG_EVENT_NOTIFIER_DIALOG_SCELTA_PRESET = "EVENT_DIALOG_SCELTA_PRESET";


    public static final int TIMER_WELCOME_SCREEN_DISPLAY = 3000;
    public static final int TIMER_REFRESH_BATTERY_STATISTICS_RECEIVER = 3600000;
    public static final int TIMER_REFRESH_BATTERY_SERVICES_RECEIVER = 20000;

    /**
     * Polling periods in milliseconds, chosen by Utility.getTimingReattivita: 10000 (10 s) with
     * the screen on and the sleep flag set, 45000 (45 s) with the screen off and the flag clear,
     * and 300000 (5 min) with the screen off and the flag set.
     */
    public static final int TIMER_REFRESH_SERVICES_RECEIVER_SCREEN_ON_DEEP_SLEEP = 10000;
    public static final int TIMER_REFRESH_SERVICES_RECEIVER_SCREEN_OFF_NO_DEEP_SLEEP = 45000;

    public static final int TIMER_REFRESH_SERVICES_RECEIVER_SCREEN_OFF_DEEP_SLEEP = 300000;
    public static final int TIMER_REFRESH_SERVICES_RECEIVER_WEEK = 1800000;

    /**
     * Boolean labels for the two deep-sleep states, with the same values as
     * DateControl.DEEP_SLEEP_MODE_OFF and DEEP_SLEEP_MODE_ON.
     */
    public static boolean DEEP_SLEEP_NOT_ACTIVE = false;
    public static boolean DEEP_SLEEP_ACTIVE = true;

    /**
     * Selection modes for MyTips.getTips: TIPS_DEFAULT returns the first tip, and any other value
     * picks a random one.
     */
    public static final int TIPS_DEFAULT = 0;
    public static final int TIPS_RANDOM = 1;

    /**
     * Bounds for the reactivity level in seconds; the settings seek bar starts at the minimum.
     */
    public static final int SOGLIA_REATTIVITA_MINIMA = 5;
    /**
     * When no level is stored, Utility.getTimingReattivita falls back to 8 seconds, which lies
     * inside this 5 to 20 range.
     */
    public static final int SOGLIA_REATTIVITA_MASSIMA = 20;
}
