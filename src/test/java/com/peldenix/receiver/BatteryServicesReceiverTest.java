package com.peldenix.receiver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.peldenix.AppTest;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.InitPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BatteryServicesReceiverTest extends AppTest {

    static final String OTHER = "com.example.other";

    /**
     * Every test starts in automatic mode with initialised preferences and a sleep window that
     * opens in an hour.
     */
    @Before
    public void automatic() {
        settings().edit().putBoolean("flag_manual", false).commit();
        InitPreferences.init(app);
        sleepWindow(false);
    }

    /** A deep-sleep window around now, or one that starts in an hour. */
    private void sleepWindow(boolean now) {
        // Adding one hour can reach 24, and % 24 wraps it. At 23:00 a window around now is stop
        // 23, start 0.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + (now ? 0 : 1);
        settings().edit().putInt("dataswitch_ora_stop_data", hour % 24).putInt("dataswitch_ora_start_data", (hour + 1) % 24).commit();
    }

    /**
     * One control pass with mobile data on or off and the given app in front (null: no task);
     * returns which way the app asked mobile data to switch ("Accesa", "Spenta"), or null when it
     * did not ask.
     */
    private String pass(boolean data, String inFront) {
        // The log is cleared so only this pass's messages are read.
        ShadowLog.clear();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDataState(data ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        if (inFront != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(inFront, inFront + ".Main");
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        // The package list is reloaded so the pass sees the tasks just set. The instance is null
        // until something creates it.
        if (GestoreImpostazioni.getInstance() != null) GestoreImpostazioni.getInstance().ReloadPackageList();
        broadcast(new Intent(app, BatteryServicesReceiver.class));
        String asked = null;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("SmartBatterySaver")) {
            // 17 is the length of "**** Rete Dati : ". The last such message of the pass wins.
            if (l.msg.startsWith("**** Rete Dati : ")) asked = l.msg.substring(17);
        }
        return asked;
    }

    private SharedPreferences.Editor set() {
        return settings().edit();
    }

    private int notificationIcon() {
        return notification().icon;
    }

    @Test
    public void controlPassDecidesDataAndTheNotificationIcon() {
        set().putString("dataswitch_elenco_app", "com.example.mail|").putBoolean("flag_dati", false).commit();
        assertEquals("Spenta", pass(true, OTHER));
        assertEquals(R.drawable.ic_notify, notificationIcon());
        // Each pass counts this down by one. At 0 the weekly check runs and resets it to 20.
        assertEquals(19, settings().getInt("num_time_to_switch", 0));
        // no task of the app's own: as for another app
        assertEquals("Spenta", pass(true, null));
        assertEquals("Accesa", pass(false, "com.example.mail"));
        // The white-listed app in front sets this flag.
        assertTrue(settings().getBoolean("init_arrestaSchedulazioneERestaInAuto", false));

        set().putBoolean("dataswitch_batteria_in_carica", true).commit();
        // While charging, the icon turns green.
        pass(false, OTHER);
        assertEquals(R.drawable.ic_notify_verde_in_carica, notificationIcon());
        set().putBoolean("dataswitch_batteria_in_carica", false).putInt("dataswitch_livello_batteria_corrente", 5).commit();
        assertEquals("Spenta", pass(true, OTHER));
        // At 5 % the pass turns data off and the icon turns red.
        assertEquals(R.drawable.ic_notify_rossa, notificationIcon());
        set().putInt("dataswitch_livello_batteria_corrente", 80).commit();
        sleepWindow(true);
        pass(false, OTHER);
        assertTrue(settings().getBoolean("flag_sleep", false));
        // Inside the sleep window, flag_sleep is set and the icon turns blue.
        assertEquals(R.drawable.ic_notify_blu, notificationIcon());
    }

    @Test
    public void precedenceOfTheRules() {
        // black list before charging
        set().putString("dataswitch_elenco_bl", OTHER + "|").putBoolean("dataswitch_batteria_in_carica", true)
                .putBoolean("dataswitch_chkAbilitazioneReteInCarica", true).commit();
        assertEquals("Spenta", pass(true, OTHER));
        // charging (with data allowed while charging) before low battery
        set().putString("dataswitch_elenco_bl", "").putInt("dataswitch_livello_batteria_corrente", 5).commit();
        assertEquals("Accesa", pass(false, OTHER));
        // low battery before 30/60 minutes
        set().putBoolean("dataswitch_batteria_in_carica", false).putBoolean("flag_dataswitch_30_60_minuti", true).commit();
        assertEquals("Spenta", pass(true, OTHER));
        // 30/60 minutes before deep sleep
        set().putInt("dataswitch_livello_batteria_corrente", 80).commit();
        sleepWindow(true);
        assertEquals("Accesa", pass(false, OTHER));
        // deep sleep: data off, but on for a white-listed app
        set().putBoolean("flag_dataswitch_30_60_minuti", false).putString("dataswitch_elenco_app", "com.example.mail|").commit();
        assertEquals("Spenta", pass(true, OTHER));
        assertEquals("Accesa", pass(false, "com.example.mail"));
        // out of deep sleep a white-listed app has data on, also while the cycle has it on
        sleepWindow(false);
        set().putBoolean("flag_dati", true).commit();
        // Data is already on, so no switch is asked for.
        assertEquals(null, pass(true, "com.example.mail"));
        assertEquals("Accesa", pass(false, "com.example.mail"));
        assertEquals("Accesa", pass(false, OTHER));
    }

    @Test
    public void wifiOwnAppAndScreenModesComeFirst() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as connected from here until it is reset below.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // joining Wi-Fi switches data off once, even if it reads as off
        assertEquals("Spenta", pass(false, OTHER));
        // A second pass on the same Wi-Fi asks for nothing.
        assertEquals(null, pass(true, OTHER));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // With the app's own package in front, a switch is asked for even without Wi-Fi.
        assertFalse(pass(false, app.getPackageName()) == null);

        set().putBoolean("flag_dati", false).putBoolean("flag_modalita_schermo", true).commit();
        // In screen mode, data follows the screen flag: on while it is true, off once it is
        // cleared.
        assertEquals("Accesa", pass(false, OTHER));
        set().putBoolean("flag_dataswitch_screen_on_off", false).commit();
        assertEquals("Spenta", pass(true, OTHER));
    }

    @Test
    public void weeklyCheckEveryTwentyPasses() throws Exception {
        // todayPreset() gives a preset number from 21 to 27, so today - 21 indexes the day names.
        int today = todayPreset();
        set().putBoolean("flag_gestore_preset_settimanale", true).putInt("num_time_to_switch", 0).commit();
        // a fresh process whose first pass is the weekly one: the preset of the day restarts the system
        pass(false, OTHER);
        assertEquals(20, settings().getInt("num_time_to_switch", -1));
        assertEquals(today, settings().getInt("dataswitch_preset_active", 0));
        String day = app.getResources().getStringArray(R.array.giorni_settimana)[today - 21];
        assertEquals("Preset: " + day, notificationText());
        // the next pass from a fresh process rebuilds the notification, still by the day's name
        freshProcess();
        pass(false, OTHER);
        assertEquals(19, settings().getInt("num_time_to_switch", -1));
        assertEquals("Preset: " + day, notificationText());
    }
}
