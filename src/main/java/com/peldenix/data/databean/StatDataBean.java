/*
 * Plain mutable bean holding a String data, an inCarica flag and four doubles: temperatura,
 * tensione, pctLevel and batteryDrain. The setters store values unchanged, with no validation.
 */
package com.peldenix.data.databean;

public class StatDataBean {

	/**
	 * Stays null until setData is called.
	 */
	private String data;
	private boolean inCarica;
	/**
	 * The doubles start at 0.0, so a field that was never set reads the same as a real zero.
	 */
	private double temperatura;
	private double tensione;
	private double pctLevel;
	private double batteryDrain;
	
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public boolean isInCarica() {
		return inCarica;
	}
	public void setInCarica(boolean inCarica) {
		this.inCarica = inCarica;
	}
	public double getTemperatura() {
		return temperatura;
	}
	public void setTemperatura(double temperatura) {
		this.temperatura = temperatura;
	}
	public double getTensione() {
		return tensione;
	}
	public void setTensione(double tensione) {
		this.tensione = tensione;
	}
	public double getPctLevel() {
		return pctLevel;
	}
	public void setPctLevel(double pctLevel) {
		this.pctLevel = pctLevel;
	}
	public double getBatteryDrain() {
		return batteryDrain;
	}
	public void setBatteryDrain(double batteryDrain) {
		this.batteryDrain = batteryDrain;
	}

}
