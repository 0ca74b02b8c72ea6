/*
 * Turns five parallel lists into Item objects and edits Items in a caller's list by tag. getData
 * walks the lists index by index and builds one Item per index. Nothing in this class fills the
 * lists, so a fresh instance yields an empty list. Each set*FromTAG method changes one field of
 * the first Item whose tag matches, then logs whether a match was found.
 */
package com.peldenix.data.datahelper;

import com.peldenix.utility.Constant;
import com.peldenix.utility.LogSBS;

import java.util.ArrayList;
import java.util.List;

public class DataManager implements IDataManager {

	/**
	 * Parallel lists: index i in each of the five describes the same entry.
	 */
	protected List<String> listPkgIcone = null;
	protected List<String> listPkgNomi = null;
	protected List<Boolean> listPkgCheck = null;
	protected List<Integer> listPkgTAG = null;
	protected List<String> listPkgBadge = null;


	public DataManager(){

		listPkgIcone = new ArrayList<String>();
		listPkgNomi = new ArrayList<String>();
		listPkgCheck = new ArrayList<Boolean>();
		listPkgTAG = new ArrayList<Integer>();
		listPkgBadge = new ArrayList<String>();

	}

	@Override
	public List<Item> getData() {
		Item item;

		List<Item> elementList = new ArrayList<Item>();
		// The icon list sets the count. If another list is shorter, get throws for that index and
		// the catch skips it, so 3 icons and 2 names give 2 Items. A null check or tag is skipped
		// the same way, because unboxing it fails.
		int size = listPkgIcone.size();

		int cnt = 0;
		while (cnt< size) {
			try {
				String appNome = listPkgNomi.get(cnt);
				Boolean check = listPkgCheck.get(cnt);
				String iconaPattern = listPkgIcone.get(cnt);
				Integer tag = listPkgTAG.get(cnt);
				String badge = listPkgBadge.get(cnt);
				// add a elements of adapter data
				item = new Item(appNome, iconaPattern, check.booleanValue(), tag.intValue(), badge);
				elementList.add(item);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The increment sits outside the try, so a failing index cannot stall the loop.
			cnt ++;
		}
		return elementList;
	}

	@Override
	public void setCheckItemFromTAG(int Tag, boolean check, List<Item> items) {

		int countPos;
		int indx;
		boolean bTagFound=false;

		countPos = items.size();
		for (indx =0; indx< countPos; indx++) {
			Item item = items.get(indx);
			// The break leaves later Items with the same tag unchanged.
			if (Tag == item.getTag()){
				item.setCheck(check);
				// Writes the same object back, so the list passed in must support set.
				items.set(indx, item);
				bTagFound = true;
				break;

			}
		}
		
		if (bTagFound) {
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Tag ["+Tag+"] trovato", false);
		}
		else {
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Tag ["+Tag+"] non trovato", false);
		}
	}

	@Override
	public void setActiveItemFromTAG(int Tag, boolean active, List<Item> items) {

		int countPos;
		int indx;
		boolean bTagFound=false;

		countPos = items.size();
		for (indx =0; indx< countPos; indx++) {
			Item item = items.get(indx);
			if (Tag == item.getTag()){
				item.setActive(active);
				items.set(indx, item);
				bTagFound =true;
				break;
			}
		}

		if (bTagFound) {
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Tag ["+Tag+"] trovato", false);
		}
		else {
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Tag ["+Tag+"] non trovato", false);
		}
	}

	@Override
	public void setBadgeItemFromTAG(int Tag, String badge, List<Item> items) {

		int countPos;
		int indx;
		boolean bTagFound=false;

		countPos = items.size();
		for (indx =0; indx< countPos; indx++) {
			Item item = items.get(indx);
			if (Tag == item.getTag()){
				item.setBadge(badge);
				items.set(indx, item);
				bTagFound =true;
				break;
			}
		}

		if (bTagFound) {
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Tag ["+Tag+"] trovato", false);
		}
		else {
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Tag ["+Tag+"] non trovato", false);
		}
	}
}
