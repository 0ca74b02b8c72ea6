/*
 * Draws the large home-screen widget and keeps it refreshing. For each widget id, onUpdate starts
 * WidgetServiceLarge. Its onStartCommand reads boolean flags from the GestoreImpostazioni
 * preferences, the network state from GestoreReteDati and the sticky battery broadcast. It picks a
 * drawable for each icon, pushes the RemoteViews to that id, and schedules a one-shot alarm that
 * broadcasts ACTION_APPWIDGET_UPDATE for the same id. onDeleted rebuilds that alarm's
 * PendingIntent from the same action and per-id data URI so it can cancel it, and it clears the
 * stored refresh-rate preference.
 */
package com.peldenix.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.peldenix.activity.MainActivity;
import com.peldenix.activity.gestore.GestoreReteDati;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.GestoreImpostazioni;

public class WidgetProvider_large extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Intent updateIntent = new Intent(context, WidgetServiceLarge.class);
		// The return value is unused. The call is made with a Context before the service runs, and
		// the service later also calls the no-argument getInstance().
		GestoreImpostazioni.getInstance(context);
		// One Intent object is reused for all ids. Its id extra is overwritten on each pass before
		// startService, so each start request is made while the extra holds that pass's id.
		for (int i = 0 ; i < appWidgetIds.length ; i++) {
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			context.startService(updateIntent);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			Intent timerIntent = new Intent();
			timerIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			timerIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			timerIntent.setData(Uri.withAppendedPath(
					Uri.parse("smart_battery_saver_custom_widget_large" + "://widget/id/"), 
					String.valueOf(appWidgetIds[i])));
			PendingIntent pendingToDelete = PendingIntent.getBroadcast(context, 0, timerIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarms.cancel(pendingToDelete);			
			// The key is global rather than per id, so deleting any one widget resets the refresh
			// rate for all of them. onStartCommand then falls back to its 15000 ms default.
			GestoreImpostazioni.getInstance(context).getPreferencesPointer().remove("dataswitch_widget_refresh_rate");
		}
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * A started service, not a bound one. Each start command rebuilds the whole widget view for
	 * one id and re-arms that id's refresh alarm.
	 */
	public static class WidgetServiceLarge extends Service {
		@Override
		public void onCreate() {
			super.onCreate();
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// With START_STICKY, the system may restart the service with a null intent. In that
			// case nothing is drawn and no alarm is scheduled.
			if (intent != null) {
				// INVALID_APPWIDGET_ID (0) is used when no id extra is present. The update below
				// then targets that id.
				int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
				Bundle extras = intent.getExtras();
				if (extras != null) {
					mAppWidgetId = extras.getInt(
							AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
				}
				
				// A fresh RemoteViews is built on every run. Any image this run does not set shows
				// the layout's default. For example, id_wifi is never set in manual mode.
				RemoteViews remoteView = new RemoteViews(this.getPackageName(), R.layout.widget_large);
				
				Intent startIntent = new Intent(getApplicationContext(),MainActivity.class);
			    PendingIntent startPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, startIntent, 0);
			    // A tap anywhere on the widget root opens MainActivity.
			    remoteView.setOnClickPendingIntent(R.id.sbs_widget_large,startPendingIntent);
			    
			    boolean flag_manual = GestoreImpostazioni.getInstance(getApplicationContext())
			    		.getPreferencesPointer().get("flag_manual",false);
			    boolean flag_dati = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_dati",false);
		    	
			    /****** Gestione label Manuale / Automatico *******/
			    if (flag_manual) {
		    		// Manual mode shows the network icon grey and the status icon red, and it
		    		// skips the live Wi-Fi and data checks.
		    		remoteView.setImageViewResource(R.id.id_data, R.drawable.wid_large_network_grigia);
			    	remoteView.setImageViewResource(R.id.id_on_off, R.drawable.wid_large_stato_rosso);
			    } else {
			    	remoteView.setImageViewResource(R.id.id_on_off, R.drawable.wid_large_stato_verde);
			    	/******** Gestione Dati ******/
				    boolean bDati = GestoreReteDati.isDataConnected(getApplicationContext());
				    
				    /****** Gestione Wifi *****/
				    if (!GestoreReteDati.isWiFiConnected(getApplicationContext())) {
				    	remoteView.setImageViewResource(R.id.id_wifi, R.drawable.wid_large_wifi_rossa);
				    } else {
				    	remoteView.setImageViewResource(R.id.id_wifi, R.drawable.wid_large_wifi_verde);
				    }
				    
				    /****** Gestione Dati ******/
				    if (flag_dati && bDati) {
						remoteView.setImageViewResource(R.id.id_data, R.drawable.wid_large_network_verde);
					} else if(!flag_dati && !bDati) {
			    		remoteView.setImageViewResource(R.id.id_data, R.drawable.wid_large_network_rossa);
			    	} else {
			    		remoteView.setImageViewResource(R.id.id_data, R.drawable.wid_large_network_grigia);
			    	}
			    } //end if (flag_manual) else
				
				
				//Gestione Preset Schermo
			    boolean flag_modalita_schermo_schedule = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_modalita_schermo_schedule",false);
			    boolean flag_modalita_schermo = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_modalita_schermo",false);
				//Gestione Preset Temporizzatore
				boolean flag_30_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_30_minuti", false);
				boolean flag_60_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_60_minuti", false);
				//Gestione Preset Programmato Settimanale
				boolean flag_gestore_preset_settimanale = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_gestore_preset_settimanale", false);
				//Il preset utente o preset ad-hoc, parte abilitato di default
				boolean flag_gestore_preset_utente = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_gestore_preset_utente", true);
				
			    // Each preset icon is green when its flag is set and blue when it is not. In
			    // manual mode, every preset is forced to blue whatever its flag says.
			    if (!flag_manual) {
			    	/*************** Gestione Preset Schermo *******************/
				    /**** Se ci trova nella modalita auto (schermo on e off), 
				    * settiamo l'immagine
				    */
					if (flag_modalita_schermo_schedule) {
				    	remoteView.setImageViewResource(R.id.id_preset_off_auto, R.drawable.wid_large_acceso_on_spento_sched_verde);
				    } else {
				    	remoteView.setImageViewResource(R.id.id_preset_off_auto, R.drawable.wid_large_acceso_on_spento_sched_blu);
				    }
				    /**** Se ci trova nella modalita off h24, settiamo l'immagine*/
					if (flag_modalita_schermo) {
				    	remoteView.setImageViewResource(R.id.id_preset_off_off, R.drawable.wid_large_acceso_on_spento_off_verde);
				    } else {
				    	remoteView.setImageViewResource(R.id.id_preset_off_off, R.drawable.wid_large_acceso_on_spento_off_blu);
				    }
				    
					
					if (flag_30_minuti) {
				    	remoteView.setImageViewResource(R.id.id_preset_30, R.drawable.wid_large_30_verde);
				    } else {
				    	remoteView.setImageViewResource(R.id.id_preset_30, R.drawable.wid_large_30_blu);
				    }
					
					if (flag_60_minuti) remoteView.setImageViewResource(R.id.id_preset_60, R.drawable.wid_large_60_verde);
					else remoteView.setImageViewResource(R.id.id_preset_60, R.drawable.wid_large_60_blu);
					
					if (flag_gestore_preset_settimanale) remoteView.setImageViewResource(R.id.id_preset_week, R.drawable.wid_large_settimana_verde);
			    	else remoteView.setImageViewResource(R.id.id_preset_week, R.drawable.wid_large_settimana_blu);
					
					if (flag_gestore_preset_utente) remoteView.setImageViewResource(R.id.id_preset_user, R.drawable.wid_large_preset_user_verde);
					else remoteView.setImageViewResource(R.id.id_preset_user, R.drawable.wid_large_preset_user_blu);
			    } else {
			    	/*********Stato spento**********/
			    	remoteView.setImageViewResource(R.id.id_preset_off_auto, R.drawable.wid_large_acceso_on_spento_sched_blu);
			    	remoteView.setImageViewResource(R.id.id_preset_off_off, R.drawable.wid_large_acceso_on_spento_off_blu);
			    	remoteView.setImageViewResource(R.id.id_preset_30, R.drawable.wid_large_30_blu);
			    	remoteView.setImageViewResource(R.id.id_preset_60, R.drawable.wid_large_60_blu);
			    	remoteView.setImageViewResource(R.id.id_preset_week, R.drawable.wid_large_settimana_blu);
			    	remoteView.setImageViewResource(R.id.id_preset_user, R.drawable.wid_large_preset_user_blu);
			    } 
			    
				
				//Gestione livello carica batteria
				Intent batteryIntent  = this.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			    // registerReceiver with a null receiver only returns the last sticky
			    // ACTION_BATTERY_CHANGED intent, so no receiver is left registered. A missing
			    // extra reads as -1.
			    int rawlevel = batteryIntent .getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			    double scale = batteryIntent .getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			    int level = 0;
			    // Without a valid level and scale, level stays 0. The widget then shows the lowest
			    // battery image and "0 %".
			    if (rawlevel >= 0 && scale > 0) {
			        // scale is a double, so the division is not truncated to an integer. For
			        // example, rawlevel 50 and scale 100 give 0.5, and 100.0 × 0.5 = 50, which
			        // selects wid_large_batt_60.
			        level = (int)(100.0 * (rawlevel / scale));
			    }

			    int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
				// Only USB and AC are compared. Any other plug value, including -1 for a missing
				// extra, leaves both icons red.
				boolean usbCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_USB);
				boolean acCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_AC);		    			

				if (!usbCharge) {
					remoteView.setImageViewResource(R.id.id_usb, R.drawable.wid_large_usb_rossa);
				} else {
					remoteView.setImageViewResource(R.id.id_usb, R.drawable.wid_large_usb_verde);
				}
				
				if (!acCharge) {
					remoteView.setImageViewResource(R.id.id_spina, R.drawable.wid_large_spina_rossa);
				} else {
					remoteView.setImageViewResource(R.id.id_spina, R.drawable.wid_large_spina_verde);
				}
				
				
			    // Each bucket is ten points wide and uses the image one step above it, so 90–100
			    // maps to batt_100 and 0–9 maps to batt_10. Level can't be negative here, so the
			    // final else is reached only when rawlevel exceeds scale and level passes 100.
			    if (level >= 90 && level <= 100) remoteView.setImageViewResource(R.id.id_batteria, R.drawable.wid_large_batt_100);
			    else if (level >= 80 && level < 90) remoteView.setImageViewResource(R.id.id_batteria, R.drawable.wid_large_batt_90);
			    else if (level >= 70 && level < 80) remoteView.setImageViewResource(R.id.id_batteria, R.drawable.wid_large_batt_80);
			    else if (level >= 60 && level < 70) remoteView.setImageViewResource(R.id.id_batteria, R.drawable.wid_large_batt_70);
			    else if (level >= 50 && level < 60) remoteView.setImageViewResource(R.id.id_batteria, R.drawable.wid_large_batt_60);
			    else if (level >= 40 && level < 50) remoteView.setImageViewResource(R.id.id_batteria, R.drawable.wid_large_batt_50);
			    else if (level >= 30 && level < 40) remoteView.setImageViewResource(R.id.id_batteria, R.drawable.wid_large_batt_40);
			    else if (level >= 20 && level < 30) remoteView.setImageViewResource(R.id.id_batteria, R.drawable.wid_large_batt_30);
			    else if (level >= 10 && level < 20) remoteView.setImageViewResource(R.id.id_batteria, R.drawable.wid_large_batt_20);
			    else if (level >= 0 && level < 10) remoteView.setImageViewResource(R.id.id_batteria, R.drawable.wid_large_batt_10);
			    else remoteView.setImageViewResource(R.id.id_batteria, R.drawable.batteria_sfondo);
			    
			    /*** Gestione Livello Carica ***/
			    remoteView.setTextViewText(R.id.id_pct_carica, level + " %");
			    
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				// If no id extra was present, this update targets INVALID_APPWIDGET_ID.
				manager.updateAppWidget(mAppWidgetId,remoteView);
				
			    // The delay is in milliseconds, with a default of 15000 when the key is absent.
			    int updateRate = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_widget_refresh_rate", 15000);
				// getWidgetId reads the same extra as the code above, so instanceId equals
				// mAppWidgetId.
				int instanceId = getWidgetId(intent);
				Intent updateIntent = new Intent();
				updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				// This intent carries the id-array extra that AppWidgetProvider reads for
				// ACTION_APPWIDGET_UPDATE, unlike the single-id extra used to start this service.
				updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {
						instanceId });
				// The per-id data URI keeps each widget's PendingIntent distinct. Without it, all
				// ids would share one PendingIntent and each new alarm would replace the previous
				// widget's alarm.
				Uri data = Uri.withAppendedPath(
						Uri.parse("smart_battery_saver_custom_widget_large" + "://widget/id/"), 
						String.valueOf(instanceId));
				updateIntent.setData(data);
				
				// FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces its extras,
				// so repeated runs for one id keep a single pending broadcast.
				PendingIntent newPending = PendingIntent.getBroadcast(
						getApplicationContext(), 0, updateIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				
			    AlarmManager alarm = (AlarmManager) getApplicationContext()
						.getSystemService(ALARM_SERVICE);
				// The alarm is one-shot and uses ELAPSED_REALTIME, which does not wake the device.
				// For example, if the elapsed time is 1,000,000 ms and the rate is 15000, it fires
				// at 1,015,000. Refreshing continues only because every run schedules the next
				// alarm.
				alarm.set(AlarmManager.ELAPSED_REALTIME,
						SystemClock.elapsedRealtime() + updateRate,
						newPending);
			   
			}
			return Service.START_STICKY;
		}

		/**
		 * Reads the single-id extra. It returns INVALID_APPWIDGET_ID (0) when there are no extras or
		 * the key is absent.
		 */
		private int getWidgetId(Intent intent) {
			// Starts from the invalid id so that a missing Bundle and a missing key give the same
			// result.
			int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
			Bundle extras = intent.getExtras();
			if (extras != null) {
				mAppWidgetId = extras.getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			}
			return mAppWidgetId;
		}
	}





}
