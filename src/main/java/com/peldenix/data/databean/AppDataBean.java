package com.peldenix.data.databean;

import android.graphics.drawable.Drawable;

/**
 * One launchable app in the app lists: label, icon, package name, whether it may be chosen and
 * whether it is checked.
 */
public class AppDataBean {

	private String name;
	private Drawable icon;
	private String pakage;
	private boolean enable;
	/**
	 * A new bean is unchecked until setChecked is called.
	 */
	private boolean checked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getPakage() {
		return pakage;
	}

	public void setPakage(String pakage) {
		this.pakage = pakage;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
