/*
 * Fills the inherited DataManager lists for two buttons tagged TAG_SEL_ALL and TAG_CANC_ALL. Both
 * use the pulsante_piatto_ icon prefix, an empty name and an unchecked state.
 */
package com.peldenix.data;

import android.content.Context;

import com.peldenix.data.datahelper.DataManager;
import com.peldenix.utility.Constant;

/**
 * Classe per caricamento icone e proprieta'
 */
public class DataManagerBlackList extends DataManager
{
	Context context=null;
	
	/**
	 * Costruttore
	 * @param context
	 */
	public DataManagerBlackList(Context context) 
	{
		this.context=context;
	}
	
	
	public void loadData()
	{
		listPkgIcone.add(new String("pulsante_piatto_"));	
		listPkgIcone.add(new String("pulsante_piatto_"));	
		
		listPkgNomi.add(new String(""));
		listPkgNomi.add(new String(""));
		
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		
		// The tag is the only value that tells these two buttons apart, since their icon prefix,
		// name and check state are identical.
		listPkgTAG.add(Constant.TAG_SEL_ALL);
		listPkgTAG.add(Constant.TAG_CANC_ALL);
		
		listPkgBadge.add(new String(""));	
		listPkgBadge.add(new String(""));
		listPkgBadge.add(new String(""));	
		listPkgBadge.add(new String(""));
	}

}
