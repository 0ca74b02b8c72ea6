package com.peldenix.data.datahelper;

/**
 * One grid tile: caption, icon name prefix (completed with "premuto"/"rilasciato" by the check
 * state), check state, tag and badge text. New items are active.
 */
public class Item {
	private String name;
	private String iconaIdPattern;
	private boolean check;
	/**
	 * Tiles start active. Callers grey one out with setActive(false).
	 */
	private boolean active = true;
	private int tag;
	private String badge;

	/**
	 * Name, icon prefix and tag never change after construction. Check, active and badge can.
	 */
	public Item(String name, String iconaIdPattern, boolean check, int tag, String badge) {
		this.name = name;
		this.iconaIdPattern = iconaIdPattern;
		this.check = check;
		this.tag = tag;
		this.badge = badge;
	}

	public String getName() {
		return name;
	}

	public String getIconaIdPattern() {
		return iconaIdPattern;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getTag() {
		return tag;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}
}
