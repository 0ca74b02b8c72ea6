package com.peldenix.activity.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.peldenix.activity.gestore.GestoreNotifiche;
import com.peldenix.activity.gestore.GestoreReteDati;
import com.peldenix.receiver.BatteryServicesReceiver;
import com.peldenix.receiver.BatteryStatisticsReceiver;
import com.peldenix.receiver.DataSwitchReceiver;
import com.peldenix.receiver.Deep30_60Receiver;
import com.peldenix.receiver.ScreenReceiver;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.InitPreferences;
import com.peldenix.utility.LogSBS;
import com.peldenix.utility.Utility;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Scheduler {
	
	/**
	 * The cancel only matches the alarm if the intent and request code 0 are the same as in
	 * startScheduler_30_60.
	 */
	public static void stopScheduler_30_60(Context context) {
		Intent myIntent = new Intent(context,Deep30_60Receiver.class); // Build the intent to call the service 
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0); 
		// Get the alarm manager service and cancel the pending intent 
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		alarmManager.cancel(pendingIntent);
		// azzeriamo i flag 30 e 60
		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("flag_dataswitch_30_60_minuti", false); 
		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("flag_60_minuti", false); 
		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("flag_30_minuti", false); 
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Termine forzato Funzione 60/30 minuti",false);
	}

	public static void startScheduler_30_60(Context context, long timeMs) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent myIntent = new Intent(context,Deep30_60Receiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
		// A one-shot wakeup at an absolute wall-clock time in milliseconds; it replaces any
		// pending alarm with the same PendingIntent.
		am.set( AlarmManager.RTC_WAKEUP, timeMs, pendingIntent);				   
	}

	public static void startSchedulerServices(Context context, long lTempoRefresh) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		Intent myIntent = new Intent(context,BatteryServicesReceiver.class); // Build the intent to call the service 
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0); 
		// Schedule the alarm! 
		am.setRepeating(AlarmManager.RTC_WAKEUP, 0, lTempoRefresh, pendingIntent); 
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"startSchedulerDataSwitch - avviato ("+lTempoRefresh+")",false);
	}

	public static void stopSchedulerServices(Context context) {
		Intent myIntent = new Intent(context,BatteryServicesReceiver.class); // Build the intent to call the service 
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0); 
		// Get the alarm manager service and cancel the pending intent 
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		alarmManager.cancel(pendingIntent);
	}

	public static void startSchedulerDataSwitch(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		Intent myIntent = new Intent(context,DataSwitchReceiver.class); // Build the intent to call the service 
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0); 
		// Schedule the alarm! 
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"startSchedulerDataSwitch avviato",false);
	}

	public static void stopSchedulerDataSwitch(Context context) {
		Intent myIntent = new Intent(context,DataSwitchReceiver.class); // Build the intent to call the service 
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0); 
		// Get the alarm manager service and cancel the pending intent 
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		alarmManager.cancel(pendingIntent);
	}

	public static void setNextStartDataSwitch(Context context, final int minutes) { 
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent myIntent = new Intent(context,DataSwitchReceiver.class); 
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
		// Example: minutes = 5 adds 300000 ms, and then the seconds are set to 0 below. minutes *
		// 60 * 1000 is int arithmetic and overflows past about 35791 minutes.
		long timeMs = System.currentTimeMillis() + (minutes * 60 * 1000);

		// Andiamo ad azzerare i secondi (in modo tale che i check vengano effettuati nella stessa maniera)
		// ad inizio di ogni minuto
		final GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(timeMs);
		// Only the seconds are cleared; milliseconds are kept. The resulting time can therefore
		// fall up to 59 seconds earlier than now + minutes.
		gc.set(Calendar.SECOND, 0);
		timeMs = gc.getTimeInMillis();

		am.set( AlarmManager.RTC_WAKEUP, timeMs, pendingIntent);				   

		// Impostiamo il tempo in forma testuale per averlo disponibile quando nel 
		// Preset non è disponibile
		final Calendar cal = Calendar.getInstance();  
		cal.setTimeInMillis(timeMs); 
		final String sDataNextRestart = cal.getTime().toLocaleString();

		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("dataswitch_next_restart", sDataNextRestart);

	}

	///////////////////////////////////////////////////////////
	// Chiamato una volta all'ora tarciamo le statistiche della batteria
	//
	public static void startSchedulerBatteryStatistics(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		Intent myIntent = new Intent(context,BatteryStatisticsReceiver.class); // Build the intent to call the service 
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0); 
		// Schedule the alarm! 
		am.setRepeating(AlarmManager.RTC, 0, Constant.TIMER_REFRESH_BATTERY_STATISTICS_RECEIVER, pendingIntent);
	}

	public static void stopSchedulerBatteryStatistics(Context context) {
		Intent myIntent = new Intent(context,BatteryStatisticsReceiver.class); // Build the intent to call the service 
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0); 
		// Get the alarm manager service and cancel the pending intent 
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Does nothing in manual mode. Otherwise performManual stops everything and sets flag_manual
	 * to true, then performAuto sets it back to false, so the order of these two calls matters.
	 */
	public static void restartSystem(Context context) {
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"************ Inizio Restart del sistema *************",false);
		boolean flag_manual = GestoreImpostazioni.getInstance()
				.getPreferencesPointer().get("flag_manual", false);
		if (!flag_manual) {
			// Eseguiamo tutte le operazioni: prima fermiamo tutto, poi ripartiamo in automatico
			performManual(context);
			performAuto(context);			
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"************ Restart del sistema OK *************",false);
			GestoreImpostazioni.getInstance()
					.getPreferencesPointer().put("flag_restart_configuration", true);
		} else {
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"************ Nessun restart del sistema perche\u00a8 settato in manuale *************",false);
		}
	}

	public static void startScreenOnOffControl(Context context) {
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			BroadcastReceiver mReceiver = new ScreenReceiver();
			context.registerReceiver(mReceiver, filter);
			GestoreImpostazioni.getInstance().setReceiverScreen(mReceiver);
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"************ Registrazione Screen effettuata con successo *************",false);
		} catch (Exception ex) {
		}
	}

	/**
	 * bControl = true always attempts to unregister. A failure, including a receiver that was
	 * never registered, is only logged, and the stored receiver is cleared in every case.
	 */
	public static void stopScreenOnOffControl(Context context, boolean bControl) {
		try {
			BroadcastReceiver mReceiver = GestoreImpostazioni.getInstance().getReceiverScreen();
			if ((mReceiver==null) && (bControl==false)) {
				if (bControl==false) {
					context.unregisterReceiver(mReceiver);
				}
				if (mReceiver==null) {
					LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Impossibile deregistrare ((0) non registrato (null))",false);
				}
			} else {
				context.unregisterReceiver(mReceiver);
				LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"************ DeRegistrazione Screen effettuata con successo *************",false);
			}
		} catch (Exception ex) {
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Impossibile deregistrare ((1)ScreenReceiver)",false);
		}
		GestoreImpostazioni.getInstance().setReceiverScreen(null);
	}

	// Funzione che ferma tutta l'ottimizzazione
	public static void performManual(Context context) {
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Avvio Manuale ",false);
		stopSchedulerDataSwitch(context);
		stopSchedulerServices(context);
		// The Wi-Fi state is deliberately left alone; see the comment below.
		stopScreenOnOffControl(context,true);
		stopScheduler_30_60(context);
		// Accendiamo i dati
		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("flag_dati", true);
		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("flag_manual", true);
		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("flag_60_minuti", false); 
		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("flag_30_minuti", false); 
		// The notification is cancelled last, after mobile data has been requested on.
		GestoreReteDati.setOnOffMobileData(context, true, false);
		// La Wifi NON la tocchiamo in quanto se NON era accesa si perderebbe la connessione
		GestoreNotifiche.getInstance(context).stopNotifica(context);
	}
	public static void performAuto(Context context) {
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Avvio Automatico ",false);
		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("flag_sleep", false); 
		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("flag_dati", false);
		// This call's result is not used; it creates the settings instance with the context if
		// it does not exist yet, before the getInstance() calls that follow.
		GestoreImpostazioni.getInstance(context);
		// Impostiamo il timing con cui vengono analizzati i servizi in base al tipo di adattamento
		Utility utility = new Utility();
		long dataswitch_livello_reattivita = utility.getTimingReattivita(true);
		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("TempoRefreshBatteryServiceCorrente",dataswitch_livello_reattivita);  

		// Reads back the value that was just written; the 20000 ms default applies only if the
		// write did not stick.
		long tempoRefreshCorrente = GestoreImpostazioni.getInstance()
				.getPreferencesPointer().get("TempoRefreshBatteryServiceCorrente",(long)Constant.TIMER_REFRESH_BATTERY_SERVICES_RECEIVER);
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Livello di reattività : " + tempoRefreshCorrente,false);
		startSchedulerDataSwitch(context);
		startSchedulerServices(context, tempoRefreshCorrente);
		startScreenOnOffControl(context);
		// Non dobbiamo ripristinare nessun preset se siamo nel caso del gestore settimanale
		boolean flag_gestore_week = GestoreImpostazioni.getInstance()
				.getPreferencesPointer().get("flag_gestore_preset_settimanale", true);
		int iPresetActive = GestoreImpostazioni.getInstance()
				.getPreferencesPointer().get("dataswitch_preset_active", 1);
		// When the weekly manager is on, no preset is applied here. Presets above 5 are weekday
		// presets; in that case the stored restore preset is applied instead.
		if (!flag_gestore_week) {
			if (iPresetActive > 5) {
				// Preset settimanale: usiamo il preset da ripristinare
				iPresetActive = GestoreImpostazioni.getInstance()
						.getPreferencesPointer().get("dataswitch_preset_active_ripristino", 1);
			}
			InitPreferences.setPreferenceToPreset(context,iPresetActive);
		}
		GestoreImpostazioni.getInstance().ReloadPackageList();
		GestoreImpostazioni.getInstance()
				.getPreferencesPointer().put("flag_manual", false);
		// Settiamo l'icona
		String textInfo;
		// iPresetActive may be the original weekday value, 21 to 27. Subtracting 1 matches the
		// badge index that GestoreWeek sends.
		if (iPresetActive > 5) {
			textInfo = Utility.decodeWeekDay_long(context, iPresetActive-1);
		} else {
			textInfo = iPresetActive+"";
		}
		// flag_manual must already be false here, or these notification calls do nothing.
		GestoreNotifiche.getInstance(context).setIconNotification(GestoreNotifiche.IC_CLASSIC,context);
		GestoreNotifiche.getInstance(context).setTextInfo(context, textInfo);
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Preset attivo numero : " + iPresetActive,false);
	}

}
