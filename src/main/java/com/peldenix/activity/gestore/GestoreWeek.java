package com.peldenix.activity.gestore;

import android.content.Context;

import com.peldenix.activity.scheduler.Scheduler;
import com.peldenix.callback.EventManager;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.InitPreferences;
import com.peldenix.utility.LogSBS;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class GestoreWeek {
	/**
	 * Returns true only when bRestart is set and the weekday preset actually had to change. In
	 * that case the system has been restarted and, when the main screen is registered, a badge
	 * event sent.
	 */
	public static boolean controllaWeek(Context context, boolean bRestart) {
		boolean has_restarted = false;
		boolean flag_gestore_week = GestoreImpostazioni.getInstance()
				.getPreferencesPointer().get("flag_gestore_preset_settimanale", true);
		if (flag_gestore_week==true) {
			final GregorianCalendar cal = new GregorianCalendar();
			final int iGiornoSettimana = cal.get(Calendar.DAY_OF_WEEK);
			// Attiviamo il preset relativo al giorno della settimana
			int iNumPreset = 0;
			switch (iGiornoSettimana) {
			// Weekday presets use numbers 21 to 27, with Monday as 21 and Sunday as 27. The
			// badge below sends the preset number minus 1.
			case Calendar.SUNDAY:
				iNumPreset = 27;
				break;
			case Calendar.MONDAY:
				iNumPreset = 21;
				break;
			case Calendar.TUESDAY:
				iNumPreset = 22;
				break;
			case Calendar.WEDNESDAY:
				iNumPreset = 23;
				break;
			case Calendar.THURSDAY:
				iNumPreset = 24;
				break;
			case Calendar.FRIDAY:
				iNumPreset = 25;
				break;
			case Calendar.SATURDAY:
				iNumPreset = 26;
				break;
			}
			// Se non è stato attivato il preset associato al giorno della settimana, allora aggiorniamo le preference
			final int iPresetActive = GestoreImpostazioni.getInstance()
					.getPreferencesPointer().get("dataswitch_preset_active", 0);
			// Applies the preset only when it differs from the active one, so calling this
			// repeatedly on the same day does nothing after the first time.
			if (iPresetActive != iNumPreset) {
				LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"************************************************",false);
				LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Attivazione funzione WEEK ",false);
				LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"************************************************",false);
 				InitPreferences.setPreferenceToPreset(context, iNumPreset);
 				if (bRestart==true) {
 					has_restarted = true;
 					Scheduler.restartSystem(context);
					if (EventManager.getInstance().isExist(Constant.TAG_EVENT_NOTIFIER_MAIN))
					EventManager.getInstance()
							.getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN)
							.sendEvent_setBadge(
									Constant.TAG_SETTIMANA,
									(iNumPreset - 1)+"");
 				}
 			}
		}
		return(has_restarted);
	}
}
