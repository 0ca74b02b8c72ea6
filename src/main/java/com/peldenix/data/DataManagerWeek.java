/*
 * Fills the inherited DataManager lists for fourteen buttons in two groups of seven, from lu to
 * do. The second group reuses the first group's icon prefixes, empty names and check pattern. Only
 * the _COPIA tags set it apart. Every list gets fourteen entries in the same order, so position i
 * of each list belongs to one button. The loop counter never appears, so the order of the add
 * calls alone sets which icon, flag and tag go together.
 */
package com.peldenix.data;

import android.content.Context;

import com.peldenix.data.datahelper.DataManager;
import com.peldenix.utility.Constant;

/**
 * Classe per caricamento icone e proprieta'
 */

public class DataManagerWeek extends DataManager
{
	Context context=null;
	
	/**
	 * Costruttore
	 * @param context
	 */
	public DataManagerWeek(Context context) 
	{
		this.context=context;
	}

	public void loadData()
	{
		// First group, positions 0 to 6.
		listPkgIcone.add(new String("pulsante_lu_"));
		listPkgIcone.add(new String("pulsante_ma_"));
		listPkgIcone.add(new String("pulsante_me_"));
		listPkgIcone.add(new String("pulsante_gi_"));
		listPkgIcone.add(new String("pulsante_ve_"));
		listPkgIcone.add(new String("pulsante_sa_"));
		listPkgIcone.add(new String("pulsante_do_"));
		
		// Second group, positions 7 to 13, with the same prefixes in the same order as positions 0
		// to 6, so position i and position i+7 show the same icon.
		listPkgIcone.add(new String("pulsante_lu_"));
		listPkgIcone.add(new String("pulsante_ma_"));
		listPkgIcone.add(new String("pulsante_me_"));
		listPkgIcone.add(new String("pulsante_gi_"));
		listPkgIcone.add(new String("pulsante_ve_"));
		listPkgIcone.add(new String("pulsante_sa_"));
		listPkgIcone.add(new String("pulsante_do_"));
		
		// Fourteen empty names, so no text label comes from this list for any of the buttons.
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));

		// In each group only its first entry starts checked: positions 0 and 7 are true and the
		// other twelve are false.
		listPkgCheck.add(Boolean.valueOf(true));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		
		listPkgCheck.add(Boolean.valueOf(true));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		
		// Tags for positions 0 to 6.
		listPkgTAG.add(Constant.TAG_PULSANTE_LU);
		listPkgTAG.add(Constant.TAG_PULSANTE_MA);
		listPkgTAG.add(Constant.TAG_PULSANTE_ME);
		listPkgTAG.add(Constant.TAG_PULSANTE_GI);
		listPkgTAG.add(Constant.TAG_PULSANTE_VE);
		listPkgTAG.add(Constant.TAG_PULSANTE_SA);
		listPkgTAG.add(Constant.TAG_PULSANTE_DO);
		
		// Tags for positions 7 to 13. Only here do the two groups differ: for example, position 9
		// has pulsante_me_, an empty name, false and TAG_PULSANTE_ME_COPIA, while position 2 has
		// the same first three values with TAG_PULSANTE_ME.
		listPkgTAG.add(Constant.TAG_PULSANTE_LU_COPIA);
		listPkgTAG.add(Constant.TAG_PULSANTE_MA_COPIA);
		listPkgTAG.add(Constant.TAG_PULSANTE_ME_COPIA);
		listPkgTAG.add(Constant.TAG_PULSANTE_GI_COPIA);
		listPkgTAG.add(Constant.TAG_PULSANTE_VE_COPIA);
		listPkgTAG.add(Constant.TAG_PULSANTE_SA_COPIA);
		listPkgTAG.add(Constant.TAG_PULSANTE_DO_COPIA);
		
		// Fourteen empty badges, one for each button in both groups.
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
		listPkgBadge.add(new String(""));	
		listPkgBadge.add(new String(""));
		listPkgBadge.add(new String(""));	
		listPkgBadge.add(new String(""));

	}

}
