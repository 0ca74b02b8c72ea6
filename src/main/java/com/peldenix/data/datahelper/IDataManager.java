/*
 * Contract for producing Item lists and updating the check, active or badge state of a tagged Item
 * in place.
 */
package com.peldenix.data.datahelper;

import java.util.List;

public interface IDataManager {

	/**
	 * @return a list of item.
	 */
	public List<Item>getData();
	
	public void setCheckItemFromTAG(int Tag, boolean check, List<Item> items);
	
	public void setActiveItemFromTAG(int Tag, boolean active, List<Item> items);
	
	public void setBadgeItemFromTAG(int Tag, String badge, List<Item> items);

}
