/*
 * Records a battery sample into a rolling history on each broadcast. The receiver only starts
 * BatteryStatisticsService. The service reads the current battery-changed intent, derives a
 * percentage and charging state, and appends one record to the "|"-separated string stored under
 * dataswitch_statistiche. It then logs the result and stops itself.
 */
package com.peldenix.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.LogSBS;

import java.util.StringTokenizer;

public class BatteryStatisticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent updateIntent = new Intent(context,
                BatteryStatisticsService.class);
        context.startService(updateIntent);

    }

    // Il servizio che deve essere lanciato
    public static class BatteryStatisticsService extends Service {
        /**
         * A null intent skips sampling and just stops; START_NOT_STICKY asks the system not to
         * recreate the service after it is killed.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            String sStat = "";
            if (intent != null) {
                // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
                // without registering anything.
                Intent batteryIntent = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                int rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int level = 0; // percentage, or 0 for unknown
                // Example: rawlevel 45 and scale 50 give (45 / 50.0) * 100 = 90; a missing extra
                // (-1) or a zero scale leaves level at 0. scale is a double so the division is not
                // truncated to 0.
                if (rawlevel >= 0 && scale > 0) {
                    level = (int) ((rawlevel / scale) * 100);
                }
                boolean isCharging = false;
                // A full battery is recorded as charging too.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                    isCharging = true;
                }

                // Il formato previsto e' il seguente
                // isInCharging,time,livello,mV,temperatura
                long timeMs = System.currentTimeMillis();

                try {
                    GestoreImpostazioni gi =
                            GestoreImpostazioni.getInstance(getApplicationContext());
                    String sStatistics = gi.getPreferencesPointer().get("dataswitch_statistiche", "");
                    StringTokenizer tok = new StringTokenizer(sStatistics, "|");
                    // History cap: with 24 or more records the oldest one is dropped before
                    // appending, so a history that reaches 24 stays at 24; only one record is
                    // removed per call.
                    if (tok.countTokens() > 23) {
                        // Cancello il primo elemento con una sorta di FIFO
                        boolean bInizio = true;
                        while (tok.hasMoreTokens()) {
                            if (bInizio) {
                                tok.nextToken(); // Alleggerisce la stringa
                                bInizio = false;
                            } else {
                                String sTok = tok.nextToken();
                                sStat += sTok;
                                sStat += "|"; // Inserisce il separatore
                            }
                        }
                        sStat += isCharging + "," + timeMs + "," + level + "," + voltage + "," + temperature + "|";
                    } else {
                        sStat += sStatistics + isCharging + "," + timeMs + "," + level + "," + voltage + "," + temperature + "|";
                    }
                    // An exception before this put leaves the stored history unchanged, and only
                    // its message is logged.
                    gi.getPreferencesPointer().put("dataswitch_statistiche", sStat);
                } catch (Exception ex) {
                    LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Errore: [" + ex.getMessage() + "]", false);
                }

                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "sStat = [" + sStat + "]", false);
            }
            // stopSelf(startId) stops the service only if no newer start request has arrived since
            // this one.
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

    }

}
