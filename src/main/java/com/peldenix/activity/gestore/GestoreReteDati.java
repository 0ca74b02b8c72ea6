package com.peldenix.activity.gestore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.peldenix.utility.Constant;
import com.peldenix.utility.LogSBS;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GestoreReteDati {

	public final static int STATE_WIFI_CONNECTED = 0;
	public final static int STATE_WIFI_ENABLED   = 1;

	/**
	 * bForce skips the current-state check and always makes the call. Any failure, including a
	 * missing hidden method, is only logged, so the caller cannot tell whether the switch
	 * happened.
	 */
	public static void setOnOffMobileData(Context context, boolean enabled, boolean bForce) {
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"setOnOffMobileData",false);
		try {
			boolean dc = false;
			final boolean statoConnessione = isDataConnected(context);
			if ((enabled == true) && (statoConnessione == false)) {
				// se devo accendere e non è già acceso --> OK
				dc = true;
			}
			if ((enabled == false) && (statoConnessione == true)) {
				// se devo spegnare e non è già spento --> OK
				dc = true;
			}
			if ((dc == true) || (bForce == true)) {
				LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH,"**** Rete Dati : " + ((enabled == true)?"Accesa":"Spenta"),false);
				// Get the ConnectivityManager service
				final ConnectivityManager conman = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE);

				// Get the name of the ConnectivityManager's class (since the connectivity manager just instantiates the service manager)
				final Class<?> conmanClass = Class.forName(conman.getClass().getName());

				// Get the "mService" field for the connectivity manager (which is a ConnectivityService which extends
				// IConnectivityManager.Stub)
				final Field iConnectivityManagerField = conmanClass
						.getDeclaredField("mService");

				// Make the connectivity manager service accessible
				iConnectivityManagerField.setAccessible(true);

				// Get the underlying service
				final Object iConnectivityManager = iConnectivityManagerField
						.get(conman);

				// Get the name of the service class
				final Class<?> iConnectivityManagerClass =
						Class.forName(iConnectivityManager.getClass().getName());

				// Get the setMobileDataEnabled method of the IConnectivityManager.Stub class
				final Method setMobileDataEnabledMethod = iConnectivityManagerClass
						.getDeclaredMethod("setMobileDataEnabled",
								Boolean.TYPE);

				// Make this enableDataConnectivityManager accessible
				setMobileDataEnabledMethod.setAccessible(true); 

				// Invoke the method to turn mobile data on or off
				setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
			}
		} catch (Exception ex) {
			Log.e("DataSwitch",ex.getMessage(), ex);
		}
	}

	/**
	 * Calls setWifiEnabled only when the current state differs from the requested one. All
	 * exceptions are silently swallowed.
	 */
	public static void setOnOffWiFi(Context context, boolean enabled) {
		try {
			final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			boolean b = wifi.isWifiEnabled();
			if ((b == true) && (enabled == false)) {
				wifi.setWifiEnabled(enabled);
			} else {
				if ((b == false) && (enabled == true)) {
					wifi.setWifiEnabled(enabled);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Any data state other than DATA_CONNECTED, such as connecting or suspended, counts as not
	 * connected, and so does an exception.
	 */
	public static boolean isDataConnected(Context context) {
		boolean bDataConn = false;
		try {
			final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final int idata = telephonyManager.getDataState();
			switch (idata) {
			case TelephonyManager.DATA_DISCONNECTED:
				bDataConn = false;
				break;
			case TelephonyManager.DATA_CONNECTED:
				bDataConn = true;
				break;
			}
		} catch (Exception ex) {
			Log.e("DataSwitch",ex.getMessage(), ex);
		}
		return(bDataConn);
	}

	/**
	 * Returns false when the service or the network info is null, or when an exception is thrown.
	 */
	public static boolean isWiFiConnected(Context context) {
		boolean bWiFi = false;
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				final NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if ((info != null) && (info.isConnected())) {
					bWiFi = true;
				}
		    }
		} catch (Exception ex) {
		}
		return(bWiFi);
	}
}
