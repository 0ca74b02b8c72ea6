package com.peldenix.activity.gestore;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Tells whether the Wi-Fi hotspot is on.
 */
public class GestoreWifiAp {

	private final WifiManager wifiManager;

	public GestoreWifiAp(Context context) {
		// The application context keeps the manager from holding on to the calling activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * False when the platform cannot be asked.
	 */
	public boolean isWifiApEnabled() {
		// Any failure of the query reads as hotspot off.
		try {
			return wifiManager.isWifiApEnabled();
		} catch (Exception ex) {
			return false;
		}
	}
}
