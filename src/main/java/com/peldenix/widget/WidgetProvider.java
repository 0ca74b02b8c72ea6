/*
 * Drives a home-screen widget that shows a network-mode indicator and a battery icon and opens
 * MainActivity when tapped. onUpdate starts WidgetService once per widget id; the service draws
 * the widget from stored flags, current connectivity and the sticky battery broadcast, then arms a
 * one-shot alarm that broadcasts ACTION_APPWIDGET_UPDATE for that id after the stored refresh
 * rate. onDeleted rebuilds a matching PendingIntent for each removed id to cancel its alarm and
 * drops the shared refresh-rate preference.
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

public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// One Intent is reused for every id; putExtra overwrites the id before each startService
		// call, and each call passes the intent's contents at that moment.
		Intent updateIntent = new Intent(context, WidgetService.class);
		GestoreImpostazioni.getInstance(context);
		
		// Aggiornare per ogni istanza di widget
		for (int i = 0; i < appWidgetIds.length; i++) {
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetIds[i]);
			// Questo servizio imposta un Alarm Manager che aggiorna a determinati
			// rate l'interfaccia grafica.
			context.startService(updateIntent);
		}

	}

	public static class WidgetService extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			super.onCreate();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// START_STICKY lets the system restart the service with a null intent, which this
			// check skips without drawing or rescheduling.
			if (intent != null) {
				// Get the widget id
				Bundle extras = intent.getExtras();
				// A missing extra leaves INVALID_APPWIDGET_ID, which is still passed to
				// updateAppWidget and placed in the alarm's data Uri.
				int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
				if (extras != null) {
					mAppWidgetId = extras.getInt(
							AppWidgetManager.EXTRA_APPWIDGET_ID,
							AppWidgetManager.INVALID_APPWIDGET_ID);
				}

				// Aggiorniamo l'interfaccia grafica del widget
				RemoteViews remoteView = new RemoteViews(getPackageName(),
						R.layout.widget);

				// ---------------------------------------
				// Codice dell'interfaccia
				//
								
				// The intent to launch when the user clicks the app widget:
				Intent startIntent = new Intent(getApplicationContext(),
						MainActivity.class);
				PendingIntent startPendingIntent = PendingIntent.getActivity(
						getApplicationContext(), 0, startIntent, 0);

				// Make root view catch onClick events
				remoteView.setOnClickPendingIntent(R.id.sbs_widget,
						startPendingIntent);

				// The context-taking getInstance is called first, as in onUpdate, before the
				// no-argument getInstance calls that read the flags.
				GestoreImpostazioni.getInstance(getApplicationContext());
				boolean flag_manual = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_manual", false);
				boolean flag_dati = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_dati", false);
				
				// Manual mode shows a grey network dot and a red auto dot. Automatic mode shows a
				// green auto dot and a network icon where Wi-Fi wins; otherwise green when
				// flag_dati is set and mobile data is connected, red when neither holds, grey when
				// exactly one does, e.g. flag_dati set but no data connection.
				if (flag_manual) {
					remoteView.setImageViewResource(R.id.image_pallino_network,
							R.drawable.pallino_network_grigio);
					remoteView.setImageViewResource(R.id.image_pallino_auto,
							R.drawable.pallino_auto_rosso);
				} else {
					remoteView.setImageViewResource(R.id.image_pallino_auto,
							R.drawable.pallino_auto_verde);
					// Se automatico, controllare l'attuale connessione dati
					boolean bDati = GestoreReteDati.isDataConnected(getApplicationContext());
					boolean bWifi = GestoreReteDati.isWiFiConnected(getApplicationContext());
					if (bWifi) {
						remoteView.setImageViewResource(R.id.image_pallino_network, R.drawable.wifi_verde_network);
					} else {
						if (flag_dati && bDati) {
							remoteView.setImageViewResource(R.id.image_pallino_network,
									R.drawable.freccia_verde_network);
						} else if (!flag_dati && !bDati) {
							remoteView.setImageViewResource(R.id.image_pallino_network,
									R.drawable.freccia_rossa_network);
						} else {
							remoteView.setImageViewResource(R.id.image_pallino_network,
									R.drawable.freccia_grigia_network);
						}
					}
				}
				
				// gestisco l'icona della batteria
				Intent batteryIntent = getApplicationContext().registerReceiver(
						null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				
				// registerReceiver with a null receiver returns the last sticky
				// ACTION_BATTERY_CHANGED intent without registering anything.
				int rawlevel = batteryIntent
						.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				// Scale is held as a double so the division below is not integer division: level
				// 45 with scale 50 gives 0.9 and a percentage of 90; a missing level or scale
				// leaves 0.
				double scale = batteryIntent
						.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				int level = 0; // percentage
				if (rawlevel >= 0 && scale > 0) {
					double level_double = rawlevel / scale;
					level = (int) (100 * level_double);
				}

				// -----------------------------------------------------------------
				// Recupero l'infromazione riguardo lo stato della batteria
				int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				// A full battery counts as charging, so it gets the charging icons.
				boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL;

				// Are we charging / charged?
				if (level >= 90 && level <= 100) {
					if (!isCharging)
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_100_a);
					else
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_100_a_carica);
				} else if (level >= 80 && level < 90) {
					if (!isCharging)
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_90_a);
					else
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_90_a_carica);

				} else if (level >= 70 && level < 80) {
					if (!isCharging)
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_80_a);
					else
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_80_a_carica);
				} else if (level >= 60 && level < 70) {
					if (!isCharging)
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_70_a);
					else
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_70_a_carica);

				} else if (level >= 50 && level < 60) {
					if (!isCharging)
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_60_a);
					else
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_60_a_carica);

				} else if (level >= 40 && level < 50) {
					if (!isCharging)
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_50_a);
					else
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_50_a_carica);

				} else if (level >= 30 && level < 40) {
					if (!isCharging)
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_40_a);
					else
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_40_a_carica);
				} else if (level >= 20 && level < 30) {
					if (!isCharging)
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_30_a);
					else
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_30_a_carica);
				} else if (level >= 10 && level < 20) {
					if (!isCharging)
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_20_a);
					else
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_20_a_carica);
				} else if (level >= 0 && level < 10) {
					if (!isCharging)
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_10_a);
					else
						remoteView.setImageViewResource(R.id.image_batteria,
								R.drawable.batteria_10_a_carica);
				} else {
					// Reached only above 100, such as when the reported level exceeds the scale,
					// since level starts at 0 and is never computed negative.
					remoteView.setImageViewResource(R.id.image_batteria,
							R.drawable.batteria_sfondo);
				}
				

				// Instruct the widget manager to update the widget
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				manager.updateAppWidget(mAppWidgetId, remoteView);

				// ---------------------------------------
				// Quando finisce il servizio deve impostare l'alarm manager per un update dopo x
				//
				// Recupero l'informazione del tempo di refresh per il widget grafico
				int updateRate = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_widget_refresh_rate", 15000);
								
				// The refresh rate read just above falls back to 15000 ms when unset; the id comes
				// from the same extra as mAppWidgetId.
				int instanceId = getWidgetId(intent);

				// The next update is one-shot: the alarm set below fires once, updateRate ms from
				// now on the ELAPSED_REALTIME clock, which does not wake a sleeping device.
				Intent updateIntent = new Intent();
				updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
						new int[] { instanceId });

				// The id in the data Uri keeps each widget's PendingIntent distinct, since request
				// code 0 is shared and extras are not compared when PendingIntents are matched;
				// FLAG_UPDATE_CURRENT replaces the extras of an existing match.
				Uri data = Uri.withAppendedPath(
						Uri.parse("smart_battery_saver_custom_widget://widget/id/"),
						String.valueOf(instanceId));
				updateIntent.setData(data);

				// Pending Intent per scatenare l'evento
				PendingIntent newPending = PendingIntent.getBroadcast(
						getApplicationContext(), 0, updateIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// Alarm Manager da aggiornare
				AlarmManager alarms = (AlarmManager) getApplicationContext()
						.getSystemService(Context.ALARM_SERVICE);
				
				// Schedula il prossimo update dopo updateRate millisecondi
				alarms.set(AlarmManager.ELAPSED_REALTIME,
						SystemClock.elapsedRealtime() + updateRate , newPending);
			}
			return START_STICKY;
		}

		/**
		 * Widget id from intent.
		 * 
		 * @param intent
		 *            intent to get widget id from
		 * @return widget id
		 */
		private int getWidgetId(Intent intent) {
			// Same lookup as in onStartCommand: the EXTRA_APPWIDGET_ID extra, or
			// INVALID_APPWIDGET_ID when the extras or the key are absent.
			Bundle extras = intent.getExtras();
			int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
			if (extras != null) {
				mAppWidgetId = extras.getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
			}
			return mAppWidgetId;
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			// PendingIntents match on action and data but not extras, so this intent with the same
			// action and id Uri finds the one scheduled by the service even though its extra key
			// differs, and cancel removes that alarm.
			Intent timerIntent = new Intent();

			timerIntent
					.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			timerIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetIds[i]);

			Uri data = Uri.withAppendedPath(
					Uri.parse("smart_battery_saver_custom_widget://widget/id/"),
					String.valueOf(appWidgetIds[i]));

			timerIntent.setData(data);

			PendingIntent pendingToDelete = PendingIntent.getBroadcast(context,
					0, timerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarms = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarms.cancel(pendingToDelete);
			// The refresh-rate key is one key shared by all widgets, so removing any widget sends
			// every remaining one back to the 15000 ms default on its next reschedule.
			GestoreImpostazioni.getInstance(context).getPreferencesPointer().remove("dataswitch_widget_refresh_rate");
		}

		super.onDeleted(context, appWidgetIds);
	}
	

}
