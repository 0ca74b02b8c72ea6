package com.peldenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldenix.activity.scheduler.Scheduler;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.InitPreferences;

/**
 * Each alarm flips "flag_dati" and schedules the next alarm, alternating between a wait period and
 * a connection period.
 */
public class DataSwitchReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// recupero lo stato attuale on/off
		boolean bflag_dati = true;
		// If the settings instance is not ready (e.g. after process restart) the read throws;
		// preferences and the settings instance are initialised and the read repeated.
		try
		{
			bflag_dati = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_dati", true);
		}
		catch(Exception e)
		{
			// Inizializzo la classe delle preferenze
			InitPreferences.init(context);
			GestoreImpostazioni.getInstance(context);
			bflag_dati = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_dati", true);
		}
		int minuti;
		// Data was on, so it switches off and waits "dataswitch_tempo_attesa_minuti" (default 5)
		// before the next toggle.
		if (bflag_dati)
		{
			bflag_dati = false;
			minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_tempo_attesa_minuti", 5); 
		}
		else
		{
			// Data was off, so it switches on for "dataswitch_tempo_connessione_minuti" (default
			// 5).
			minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_tempo_connessione_minuti", 5);
			bflag_dati = true;
		}
		// The new state must be saved before the timer is armed, so the next alarm reads the
		// flipped value.
		GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_dati", bflag_dati);
		// attivo il timer con il tempo calcolato
		Scheduler.setNextStartDataSwitch(context, minuti);
	}
}
