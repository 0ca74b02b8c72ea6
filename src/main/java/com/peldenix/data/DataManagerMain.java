/*
 * Fills the inherited DataManager lists for ten buttons: on/off, settings, user preset start,
 * weekly start, 30 and 60 minutes, two screen-off modes, statistics and info. Each button gets one
 * entry in every list, and the same order is used throughout. So for position 4 the entries are
 * pulsante_30_, the s_data_30_minuti string, false, TAG_30 and an empty badge. The names come from
 * string resources through the stored Context, so that Context must be set before loadData.
 */
package com.peldenix.data;

import android.content.Context;

import com.peldenix.data.datahelper.DataManager;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;

/**
 * Classe per caricamento icone e proprieta'
 */
public class DataManagerMain extends DataManager
{
	/**
	 * Set by the constructor and read only for the getString calls in loadData.
	 */
	Context context=null;
	
	/**
	 * Costruttore
	 * @param context
	 */
	public DataManagerMain(Context context) 
	{
		this.context=context;
	}
	
	public void loadData()
	{
		
		// Icon prefixes in button order; each ends with an underscore, so each is a name stem
		// rather than a complete resource name.
		listPkgIcone.add(new String("pulsante_on_off_"));
		listPkgIcone.add(new String("pulsante_ingranaggio_"));
		listPkgIcone.add(new String("pulsante_imp_user_"));
		listPkgIcone.add(new String("pulsante_settimana_"));
		listPkgIcone.add(new String("pulsante_30_"));
		listPkgIcone.add(new String("pulsante_60_"));
		listPkgIcone.add(new String("pulsante_acceso_on_spento_off_"));
		listPkgIcone.add(new String("pulsante_acceso_on_spento_sched_"));
		listPkgIcone.add(new String("pulsante_istogramma_"));
		listPkgIcone.add(new String("pulsante_info_"));
		
		// Names are read from resources when loadData runs, so they follow the locale the Context
		// reports at that time.
		listPkgNomi.add(new String(context.getString(R.string.s_data_on_off)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_impostazioni)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_avvio_preset_utente)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_avvio_settimanale)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_30_minuti)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_60_minuti)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_spento_off)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_spento_schedualto)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_statistiche)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_informazioni)));
		
		// Only positions 0 (TAG_ON_OFF) and 2 (TAG_IMP_UTE) start checked; the other eight start
		// false.
		listPkgCheck.add(Boolean.valueOf(true));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(true));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		
		// The tag order must match the icon and name order above, because a button is defined by
		// the entries at the same position in each list.
		listPkgTAG.add(Constant.TAG_ON_OFF);
		listPkgTAG.add(Constant.TAG_INGRANAGGIO);
		listPkgTAG.add(Constant.TAG_IMP_UTE);
		listPkgTAG.add(Constant.TAG_SETTIMANA);
		listPkgTAG.add(Constant.TAG_30);
		listPkgTAG.add(Constant.TAG_60);
		listPkgTAG.add(Constant.TAG_SCHERMO_OFF_OFF);
		listPkgTAG.add(Constant.TAG_SCHERMO_OFF_SCHED);
		listPkgTAG.add(Constant.TAG_ISTOGRAMMA);
		listPkgTAG.add(Constant.TAG_INFO);
		
		// Ten empty badges, one per button.
		listPkgBadge.add(new String(""));	
		listPkgBadge.add(new String(""));	
		listPkgBadge.add(new String(""));	
		listPkgBadge.add(new String(""));
		listPkgBadge.add(new String(""));	
		listPkgBadge.add(new String(""));	
		listPkgBadge.add(new String(""));	
		listPkgBadge.add(new String(""));
		listPkgBadge.add(new String(""));	
		listPkgBadge.add(new String(""));	
	}
}
