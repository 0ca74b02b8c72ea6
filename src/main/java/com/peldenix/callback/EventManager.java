/*
 * Keeps one shared registry of EventNotifier objects keyed by their tag string, so one component
 * can register a notifier under a tag and another can later find it and send SBSEvent calls
 * through it. getInstance builds the shared instance and its list on the first call.
 * subcribeEventNotifier is the only method that adds, and it first removes any entry with the same
 * tag, so each tag appears at most once. The lookup methods all scan the list and stop at the
 * first tag match.
 */
package com.peldenix.callback;

import java.util.ArrayList;
import java.util.List;

public class EventManager 
{
	private static EventManager instance = null;
	private List<EventNotifier> listEv;
	/**
	 * The constructor leaves listEv null; only getInstance creates the list, so an instance built
	 * any other way fails on its first list access.
	 */
	protected EventManager() 
	{
	}
	
	public static EventManager getInstance() 
	{
		if(instance == null) 
		{
			instance = new EventManager();
			instance.listEv = new ArrayList<EventNotifier>();
		}
		return instance;
	}
	
	/**
	 * Aggiungere un evento
	 * @param evn
	 * @return		false nuovo evento; true evento gia' presente
	 */
	public boolean subcribeEventNotifier(EventNotifier evn)
	{
		int iCnt;
		// Returns true when an older notifier with the same tag was dropped, false when the tag is
		// new.
		boolean bEvFound=false;
		for(iCnt=0;iCnt<listEv.size();iCnt++)
		{
			if(evn.getTagEvent().equals(listEv.get(iCnt).getTagEvent()))
			{
				bEvFound=true;
				// The loop breaks right after the removal, so the shifted indexes are never read;
				// the new notifier then goes at the end, which moves a re-subscribed tag to the
				// last position.
				listEv.remove(iCnt);
				break;
			}
		}
		
		listEv.add(evn);
		
		return bEvFound;
	}
	
	public boolean isExist(String sTagEvent)
	{
		int iCnt;
		boolean bRet=false;
		String sT;
		
		for(iCnt=0;iCnt<listEv.size();iCnt++)
		{
			sT = listEv.get(iCnt).getTagEvent();
			// A null sTagEvent throws NullPointerException here once the list holds at least one
			// notifier.
			if(sTagEvent.equals(sT))
			{
				bRet=true;
				break;
			}
		}
		
		return bRet;
	}
	
	public EventNotifier getEventNotifier(String sTagEvent)
	{
		int iCnt;
		String sT;
		EventNotifier evRet=null;
		
		for(iCnt=0;iCnt<listEv.size();iCnt++)
		{
			sT = listEv.get(iCnt).getTagEvent();
			if(sTagEvent.equals(sT))
			{
				evRet = listEv.get(iCnt);
				break;
			}
		}
		// Null means no notifier carries that tag.
		return evRet;
	}
	
	/**
	 * Swaps the SBSEvent receiver inside the registered notifier instead of replacing the
	 * notifier, so code already holding that notifier reaches the new receiver; an unknown tag
	 * changes nothing.
	 */
	public void setEvInstance(SBSEvent activity, String tagEvent)
	{
		int iCnt;
		String sT;
		
		for(iCnt=0;iCnt<listEv.size();iCnt++)
		{
			sT = listEv.get(iCnt).getTagEvent();
			if(tagEvent.equals(sT))
			{
				(listEv.get(iCnt)).setIe(activity);
				break;
			}
		}
	}
}
