/*
 * Fills the inherited DataManager lists for four buttons: user preset, weekly schedule,
 * application list and setup. Each button gets an icon prefix, a localized name, a check flag, a
 * tag and an empty badge, and the entries go into each list in the same button order.
 */
package com.peldenix.data;

import android.content.Context;

import com.peldenix.data.datahelper.DataManager;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;

/**
 * Classe per caricamento icone e proprieta'
 */
public class DataManagerConfig extends DataManager
{
	/**
	 * This must be non-null before loadData runs, because every button name is read from it.
	 */
	Context context=null;

	/**
	 * Costruttore
	 * @param context
	 */
	public DataManagerConfig(Context context) 
	{
		this.context=context;
	}
	
	public void loadData()
	{
		listPkgIcone.add(new String("pulsante_imp_user_"));
		listPkgIcone.add(new String("pulsante_settimana_"));
		listPkgIcone.add(new String("pulsante_blacklist_"));	//elenco applicazioni
		listPkgIcone.add(new String("pulsante_chiave_"));
		
		// Names are resolved through getString once, when loadData runs, in whatever locale the
		// Context gives at that moment.
		listPkgNomi.add(new String(context.getString(R.string.s_data_imp_utente)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_settimanale)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_blacklist)));
		listPkgNomi.add(new String(context.getString(R.string.s_data_setup)));
		
		// All four buttons start unchecked.
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		
		listPkgTAG.add(Constant.TAG_IMP_UTE);
		listPkgTAG.add(Constant.TAG_SETTIMANA);
		listPkgTAG.add(Constant.TAG_BLACKLIST);
		listPkgTAG.add(Constant.TAG_SETUP);
		
		listPkgBadge.add(new String(""));
		listPkgBadge.add(new String(""));
		listPkgBadge.add(new String(""));
		listPkgBadge.add(new String(""));
	}

}
