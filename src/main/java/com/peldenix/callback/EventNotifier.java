package com.peldenix.callback;

import com.peldenix.data.databean.ButtonCheckState;

import java.util.ArrayList;

/**
 * Forwards each request to the SBSEvent receiver held in ie. The tag is the key EventManager uses
 * to find this object.
 */
public class EventNotifier {
	private String tagEvent="";
	private SBSEvent ie;
	
	/**
	 * ie stays null here. setIe must be called before any sendEvent method, or the call throws a
	 * NullPointerException. The tag stays the empty string.
	 */
	public EventNotifier()
	{
		
	}
	
	/**
	 * The receiver and the tag are fixed here. Only the receiver can change later, through setIe.
	 */
	public EventNotifier(SBSEvent activity, String tag)
	{
		ie = activity;
		tagEvent = tag;
	}
	
	public String getTagEvent()
	{
		return tagEvent;
	}
	
	/**
	 * richiesta di finish30
	 */
	public void sendEvent_finish30(){
		ie.SBSEvent_finish30();
	}
	
	/**
	 * richiesta di finish60
	 */
	public void sendEvent_finish60(){
		ie.SBSEvent_finish60();
	}
	
	/**
	 * richiesta clear lista
	 */
	public void sendEvent_clear(){
		ie.SBSEvent_clear();
	}
	
	/**
	 * richiesta di stato pulsante
	 * @param tag
	 * @param bCheck
	 */
	public void sendEvent_setCheck(int tag, boolean bCheck){
		ie.SBSEvent_setCheck(tag, bCheck);
	}
	
	/**
	 * richiesta di attiva/disattiva pulsante
	 * @param tag
	 * @param bActive
	 */
	public void sendEvent_setActive(int tag, boolean bActive){
		ie.SBSEvent_setActive(tag, bActive);
	}
	
	/**
	 * richiesta di stato pulsante (lista)
	 * @param elencoTag
	 * @param bCheck
	 */
	public void sendEvent_setCheck(ArrayList<Integer> elencoTag, boolean bCheck){
		ie.SBSEvent_setCheck(elencoTag, bCheck);
	}
	
	/**
	 * richiesta di stato pulsante (lista)
	 * @param elencoTag
	 */
	public void sendEvent_setCheck(ArrayList<ButtonCheckState> elencoTag){
		ie.SBSEvent_setCheck(elencoTag);
	}
	
	/**
	 * richiesta di attiva/disattiva pulsante (lista)
	 * @param elencoTag
	 * @param bActive
	 */
	public void sendEvent_setActive(ArrayList<Integer> elencoTag, boolean bActive){
		ie.SBSEvent_setActive(elencoTag, bActive);
	}	
	
	
	/**
	 * richiesta di badge pulsante
	 * @param tag
	 * @param sBadge
	 */
	public void sendEvent_setBadge(int tag, String sBadge){
		ie.SBSEvent_setBadge(tag, sBadge);
	}
	
	public SBSEvent getIe() {
		return ie;
	}

	/**
	 * Used by EventManager.setEvInstance to point an existing notifier at a new receiver without
	 * re-subscribing it.
	 */
	public void setIe(SBSEvent ie) {
		this.ie = ie;
	}

	
	
	
}
