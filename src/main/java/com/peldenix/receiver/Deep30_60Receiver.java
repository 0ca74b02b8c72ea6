/*
 * Runs a timed 30- or 60-minute data-switch period and ends it. Each broadcast toggles on the
 * stored flag_dataswitch_30_60_minuti. When the flag is false, a period is started: its start
 * time, stop time and readable end time are saved, and an alarm is set for the stop time. When the
 * flag is true, the period is over, so all three flags are cleared and the main screen is told to
 * uncheck its controls. The settings instance must exist before the check runs, which onReceive
 * ensures.
 */
package com.peldenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldenix.activity.scheduler.Scheduler;
import com.peldenix.callback.EventManager;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.LogSBS;

import java.util.ArrayList;
import java.util.Calendar;

public class Deep30_60Receiver extends BroadcastReceiver 
{
	private void controllaSpotNetwork(Context context)
	{
		boolean flag_60_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_60_minuti", false);
		boolean flag_30_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_30_minuti", false);
		// Defaults to true, so with no stored value the call takes the ending branch rather than
		// starting a period.
		boolean flag_dataswitch_30_60_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_dataswitch_30_60_minuti", true);
		if (!flag_dataswitch_30_60_minuti)
		{
			long dataswitch_30_60_start_time = 0;
			long dataswitch_30_60_stop_time = 0;
			boolean bStartScheduler = false;
			// The 60-minute option wins when both flags are set; with neither set, nothing is
			// stored or scheduled.
			if (flag_60_minuti)
			{
				dataswitch_30_60_start_time = System.currentTimeMillis();
				// 60 * 60 * 1000 gives 3,600,000 ms after now; the 30-minute branch below adds
				// 1,800,000 ms.
				dataswitch_30_60_stop_time = dataswitch_30_60_start_time + (60 * 60 * 1000) ; 
				bStartScheduler = true;
				LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Funzione 60 minuti Start",false);
			}
			else
				if (flag_30_minuti)
				{
					dataswitch_30_60_start_time = System.currentTimeMillis();
					dataswitch_30_60_stop_time = dataswitch_30_60_start_time + (30 * 60 * 1000) ; 
					bStartScheduler = true;
					LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Funzione 30 minuti Start",false);
				}
			if (bStartScheduler)
			{
				GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_30_60_start_time", dataswitch_30_60_start_time);
				GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_30_60_stop_time", dataswitch_30_60_stop_time);
				// Start dello scheduler
		        // Creo il calendar 
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(dataswitch_30_60_stop_time);
				String sDataStop = cal.getTime().toLocaleString();
				GestoreImpostazioni.getInstance().getPreferencesPointer().put("ora_termine_dataswitch_30_60_minuti", sDataStop);				
				// Setting the flag to true makes the next broadcast, expected at the stop time,
				// take the ending branch.
				GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_dataswitch_30_60_minuti",true);
				Scheduler.startScheduler_30_60(context, dataswitch_30_60_stop_time);
			}			
		}
		else
		{
			GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_60_minuti", false);
			GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_30_minuti", false);
			GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_dataswitch_30_60_minuti", false);
			ArrayList<Integer> elencoTag = new ArrayList<Integer>();
			elencoTag.add(Constant.TAG_30);
			elencoTag.add(Constant.TAG_60);
			elencoTag.add(Constant.TAG_SCHERMO_OFF_OFF);
			elencoTag.add(Constant.TAG_SCHERMO_OFF_SCHED);
			// Unchecks the related controls on the main screen through its event notifier, when
			// the main screen has registered one in this process.
			if (EventManager.getInstance().isExist(Constant.TAG_EVENT_NOTIFIER_MAIN))
			EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setCheck(elencoTag, false);
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Termine naturale Funzione 60/30 minuti",false);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Creates the settings instance with this context, since controllaSpotNetwork only calls
		// the no-argument getInstance.
		GestoreImpostazioni.getInstance(context);
		controllaSpotNetwork(context);
	}
}
