package com.peldenix.data.databean;

/**
 * Check state wanted for the grid tile with the given tag.
 */
public class ButtonCheckState {

	private boolean checked;
	private int id;

	/**
	 * No setters, so both values stay as constructed.
	 */
	public ButtonCheckState(boolean checked, int id) {
		this.checked = checked;
		this.id = id;
	}

	public boolean isChecked() {
		return checked;
	}

	public int getId() {
		return id;
	}
}
