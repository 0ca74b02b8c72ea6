/*
 * Fills the inherited DataManager lists for four numbered preset buttons. Position n gets icon
 * prefix pulsante_(n+1)_, the name "(n+1)", a check flag, tag TAG_PULSANTE_UTE_(n+1) and an empty
 * badge. For position 2 that gives pulsante_3_, "3", false and TAG_PULSANTE_UTE_3.
 */
package com.peldenix.data;

import android.content.Context;

import com.peldenix.data.datahelper.DataManager;
import com.peldenix.utility.Constant;

/**
 * Classe per caricamento icone e proprieta' dei preset utente
 */

public class DataManagerUserPreset extends DataManager
{
	
	Context context;
	
	/**
	 * Costruttore
	 * @param context
	 */
	public DataManagerUserPreset(Context context) 
	{
		this.context=context;
	}
	
	public void loadData()
	{
		listPkgIcone.add(new String("pulsante_1_"));
		listPkgIcone.add(new String("pulsante_2_"));
		listPkgIcone.add(new String("pulsante_3_"));
		listPkgIcone.add(new String("pulsante_4_"));
		
		// The names are literal digits rather than string resources, so they stay the same in
		// every locale.
		listPkgNomi.add(new String("1"));
		listPkgNomi.add(new String("2"));
		listPkgNomi.add(new String("3"));
		listPkgNomi.add(new String("4"));
		
		// Only preset 1 starts checked.
		listPkgCheck.add(Boolean.valueOf(true));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		
		listPkgTAG.add(Constant.TAG_PULSANTE_UTE_1);
		listPkgTAG.add(Constant.TAG_PULSANTE_UTE_2);
		listPkgTAG.add(Constant.TAG_PULSANTE_UTE_3);
		listPkgTAG.add(Constant.TAG_PULSANTE_UTE_4);
		
		listPkgBadge.add(new String(""));
		listPkgBadge.add(new String(""));
		listPkgBadge.add(new String(""));
		listPkgBadge.add(new String(""));
	}
}
