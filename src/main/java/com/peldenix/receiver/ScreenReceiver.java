/*
 * Tracks screen on/off and battery changes and turns them into rescheduling work. UpdateService
 * registers a ScreenReceiver at runtime for the screen and battery broadcasts. Each broadcast
 * becomes a start request back to the service, carrying the screen state and a battery flag as
 * extras. The service compares the screen state with the stored flag_dataswitch_screen_on_off, and
 * only on a real change recomputes the refresh timer and restarts the scheduler services, unless
 * manual mode is on. Battery broadcasts also store the current level and charging state.
 */
package com.peldenix.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.peldenix.activity.scheduler.Scheduler;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.LogSBS;
import com.peldenix.utility.Utility;

public class ScreenReceiver extends BroadcastReceiver 
{
    /**
     * screenOff is not reset per call, so a battery broadcast reports the last screen state this
     * receiver instance saw; it starts false, meaning screen on.
     */
    private boolean screenOff,battery_state_changed;

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        if (intent != null)
        {	
        	// Reset on every broadcast so that only a battery broadcast sets the extra to true.
        	battery_state_changed = false;
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) 
            	screenOff = true;
            else 
            	if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
            		screenOff = false;
            	else
            		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
            			battery_state_changed = true;
            Intent i = new Intent(context, UpdateService.class);
            i.putExtra("screen_state", screenOff);
            i.putExtra("battery_state_changed", battery_state_changed);
            context.startService(i);
        }
    }

    public static class UpdateService extends Service
    {
        @Override
        public void onCreate() 
        {
            super.onCreate();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Registered at runtime because screen on/off broadcasts are not delivered to
            // receivers declared in the manifest.
            BroadcastReceiver mReceiver = new ScreenReceiver();
            try
            {
            	registerReceiver(mReceiver, filter);
            }
            catch(Exception e)
            {
            	// ignoro
            }
        }

        @Override
        public IBinder onBind(Intent intent) 
        {
	    	// No binding is offered; the service is driven through startService requests.
	    	return null;
		}

        @Override
        public void onStart(Intent intent, int startId)
        {
        	if (intent != null)
        	{
        		GestoreImpostazioni gi = GestoreImpostazioni.getInstance(getApplicationContext());
        		if (gi != null)
        		{
		        	boolean bScreen = gi.getPreferencesPointer().get("flag_dataswitch_screen_on_off", true);
		    		boolean bManual = gi.getPreferencesPointer().get("flag_manual", false);
		    		// l'extra "screen_state" vale true quando lo schermo è spento
		    		boolean screenOff = intent.getBooleanExtra("screen_state", false);
		    		boolean batteryChanged = intent.getBooleanExtra("battery_state_changed", false);
		            // The stored flag is true while the screen is on, so each branch acts only
		            // when the extra disagrees with it. Repeated broadcasts of the same state
		            // change nothing.
		            if (!screenOff)
		            {
		            	if (!bScreen)
		            	{
		            		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Screen On",false);
		            		gi.getPreferencesPointer().put("flag_dataswitch_screen_on_off",true);
		            		// Here !bScreen is true, matching the new screen-on state; the
		            		// screen-off branch below passes false.
		            		long lTimer = new Utility().getTimingReattivita(!bScreen);
		            		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Durata del timer: " + lTimer,false);
		            		// In manual mode only the stored screen flag changes; otherwise the
		            		// new period is saved and the scheduler services are restarted with
		            		// it.
		            		if (!bManual)
		            		{
		            			gi.getPreferencesPointer().put("TempoRefreshBatteryServiceCorrente",lTimer);
		            			Scheduler.stopSchedulerServices(getApplicationContext());
		            			Scheduler.startSchedulerServices(getApplicationContext(),lTimer);
		            		}
		            	}
		            }
		            else
		            {
		            	if (bScreen)
		            	{
		            		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Screen Off",false);
		            		gi.getPreferencesPointer().put("flag_dataswitch_screen_on_off",false);
		            		long lTimer = new Utility().getTimingReattivita(!bScreen);
		            		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Durata del timer: " + lTimer,false);
		            		if (!bManual)
		            		{
		            			gi.getPreferencesPointer().put("TempoRefreshBatteryServiceCorrente",lTimer);
		            			Scheduler.stopSchedulerServices(getApplicationContext());
		            			Scheduler.startSchedulerServices(getApplicationContext(),lTimer);
		            		}
		            	}
		            }
		            if (batteryChanged)
		            {
		        		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Stato della batteria cambiato ",false);
		            	// Passing a null receiver reads the last sticky battery broadcast without
		            	// registering anything.
		            	Intent batteryIntent = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		                int rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		                double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		                int levelPct = 0;
		                // Guards against missing extras (-1) and division by zero. For example,
		                // level 45 on scale 50 gives 0.9 and so 90 percent, while a missing scale
		                // leaves 0.
		                if (rawlevel >= 0 && scale > 0) 
		                {
		                    double level = rawlevel / scale;
		                    levelPct = (int) (level * 100.0);
		                }
		                int status =  batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		                // A full battery counts as charging, as well as one that is actively
		                // charging.
		                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
		                                     status == BatteryManager.BATTERY_STATUS_FULL;
		            	gi = GestoreImpostazioni.getInstance(getApplicationContext());
		            	gi.getPreferencesPointer().put("dataswitch_livello_batteria_corrente",levelPct);
		            	gi.getPreferencesPointer().put("dataswitch_batteria_in_carica",isCharging);
		            }
					// Reached only when the intent is non-null and the settings instance was
					// obtained.
					super.onStart(intent, startId);
        		}
        	}
    	}
    }
}
