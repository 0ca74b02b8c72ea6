package com.peldenix.callback;

import com.peldenix.data.databean.ButtonCheckState;

import java.util.ArrayList;

/**
 * Receiver of button requests. The int ids are the button tags listed by the DataManager
 * subclasses.
 */
public interface SBSEvent {
	
	/*-- btn 30 --*/
	void SBSEvent_finish30();
	/*-- btn 60 --*/
	void SBSEvent_finish60();
	
	/*-- btn Clear lista --*/
	void SBSEvent_clear();
	
	/**
	 * 
	 * @param id			tag pulsante
	 * @param bCheck		stato pulsante
	 */
	void SBSEvent_setCheck(int id, boolean bCheck);	

	/**
	 * 
	 * @param id			tag pulsante
	 * @param bActive		true=attivo ; false=disattivo
	 */
	void SBSEvent_setActive(int id,boolean bActive);
	
	/**
	 * 
	 * @param elencoTag		elenco tag pulsante
	 * @param bCheck		stato pulsanti
	 */
	void SBSEvent_setCheck(ArrayList<Integer> elencoTag, boolean bCheck);
	
	/**
	 * 
	 * @param elencoTag		elenco stati pulsante
	 */
	void SBSEvent_setCheck(ArrayList<ButtonCheckState> elencoTag);
	
	/**
	 * 
	 * @param elencoTag		elenco tag pulsante
	 * @param bActive		true=attivo ; false=disattivo
	 */
	void SBSEvent_setActive(ArrayList<Integer> elencoTag,boolean bActive);
	
	/**
	 * 
	 * @param id			tag pulsante
	 * @param sBadge		stringa badge
	 */
	void SBSEvent_setBadge(int id, String sBadge);
}
