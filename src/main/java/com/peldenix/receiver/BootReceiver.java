package com.peldenix.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.peldenix.activity.gestore.GestoreWeek;
import com.peldenix.activity.scheduler.Scheduler;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.InitPreferences;
import com.peldenix.utility.LogSBS;

/**
 * Runs on boot: reloads preferences, then restarts the automatic machinery only when manual mode
 * is off; battery statistics are restarted either way.
 */
public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"************************************************",false);
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Avvio di Smart Battery Saver da Boot            ",false);
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"************************************************",false);
	    // Preferences must be loaded before GestoreImpostazioni is created, since every later step
	    // reads from its preference pointer.
	    InitPreferences.init(context);
	    // Inizializzo l'istanza del manager delle impostazioni
	    GestoreImpostazioni.getInstance(context);
	    // Scrivo in memoria un parametro per non far arrestare il gestore di schedulazione
	    GestoreImpostazioni.getInstance().getPreferencesPointer().put("init_arrestaSchedulazioneERestaInAuto", false);
	    // recupero lo stato del preset settimanale
	    boolean flag_gestore_preset_settimanale = 
	    GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_gestore_preset_settimanale", true);
	    LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"flag_gestore_preset_settimanale = " + flag_gestore_preset_settimanale ,false);
	    // recupero il flag service per vedere se è attiva la modalità manuale
	    boolean flag_manual = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_manual", false);
	    // In manual mode the weekly preset, the screen/battery service and the auto scheduler are
	    // all left stopped.
	    if (!flag_manual)
	    {
		    // se attivo gestisco il preset del giorno corrente
		    if (flag_gestore_preset_settimanale)
		    	GestoreWeek.controllaWeek(context, false);
		    // avvio il servizio di controllo schermo acceso/spento e controllo stato batteria cambiato
			Intent serInt = new Intent(context, ScreenReceiver.UpdateService.class);
			// startService returns null when the service could not be found, so the result is only
			// logged, never retried.
			ComponentName cn = context.startService(serInt);
			if (cn != null)
				LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Component Service Started = " + cn.getClassName() ,false);
			else
				LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"Component Service NOT Started",false);
		    // Inizializzo lo scheduler per il preset attivo
	    	Scheduler.performAuto(context);
	    }
		// Read outside the manual check, so statistics scheduling follows its own flag regardless
		// of mode.
		boolean flag_dataswitch_flag_statistics = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_dataswitch_flag_statistics", false);
		if (flag_dataswitch_flag_statistics)
			Scheduler.startSchedulerBatteryStatistics(context);
	}
}
