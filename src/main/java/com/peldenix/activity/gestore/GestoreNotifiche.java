package com.peldenix.activity.gestore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.peldenix.activity.MainActivity;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.Utility;

public class GestoreNotifiche {
	public static final int IC_NOTE_ROSSA = 1;
	public static final int IC_NOTE_BLU = 2;
	public static final int IC_NOTE_VERDE = 3;
	public static final int IC_NOTE_GRIGIA = 4;
	public static final int IC_CLASSIC = 5;
	public static final int IC_NOTE_VERDE_IN_CARICA = 6;

	private PendingIntent pi;

	private Notification note = null;
	NotificationManager mNotificationManager = null;

	private int currIcon = 0;

	private static GestoreNotifiche instance = null;

	protected GestoreNotifiche() {
	}

	/**
	 * The first call does more than build the singleton: it also runs startNotifica, so whatever
	 * the preferences say at that moment decides whether note, pi and mNotificationManager get
	 * created. If notifications are off or manual mode is on then, they stay null until
	 * setIconNotification or setTextInfo builds them.
	 */
	public static GestoreNotifiche getInstance(Context context) {
		if (instance == null) {
			instance = new GestoreNotifiche();
			instance.startNotifica(context);
		}
		return instance;
	}

	public int getActualIconNotification() {
		return currIcon;
	}

	/**
	 * currIcon is stored even when nothing is shown, so getActualIconNotification reports the
	 * requested icon, not the one on screen. A notification not built yet is built first by
	 * startNotifica under the same preference check.
	 */
	public void setIconNotification(int icNote, Context context) {
		currIcon = icNote;

		boolean bCheckAbilitazioneNotifiche = GestoreImpostazioni
				.getInstance().getPreferencesPointer()
				.get("dataswitch_chkAbilitazioneNotifiche", true);

		boolean flag_manual = GestoreImpostazioni.getInstance()
				.getPreferencesPointer().get("flag_manual", false);

		if (bCheckAbilitazioneNotifiche && (!flag_manual)) {
			if (note == null) startNotifica(context);

			// An unknown icNote leaves the previous icon in place but still re-posts the
			// notification.
			switch (icNote) {
			case IC_NOTE_ROSSA:
				note.icon = R.drawable.ic_notify_rossa;
				break;
			case IC_NOTE_BLU:
				note.icon = R.drawable.ic_notify_blu;
				break;
			case IC_NOTE_VERDE:
				note.icon = R.drawable.ic_notify_verde;
				break;
			case IC_NOTE_GRIGIA:
				note.icon = R.drawable.ic_notify_grigia;
				break;
			case IC_CLASSIC:
				note.icon = R.drawable.ic_notify;
				break;
			case IC_NOTE_VERDE_IN_CARICA:
				note.icon = R.drawable.ic_notify_verde_in_carica;
				break;
			}
			// Every method in this class posts or cancels the same id, so each call replaces the
			// single persistent notification instead of adding a new one.
			mNotificationManager.notify(Constant.ID_NOTIFICA, note);
		}
	}

	/**
	 * sText is shown after the preset label, for example "<label>: 3" or a weekday name.
	 */
	public void setTextInfo(Context context, String sText) {

		boolean bCheckAbilitazioneNotifiche = GestoreImpostazioni
				.getInstance().getPreferencesPointer()
				.get("dataswitch_chkAbilitazioneNotifiche", true);
		boolean flag_manual = GestoreImpostazioni.getInstance()
				.getPreferencesPointer().get("flag_manual", false);

		if (bCheckAbilitazioneNotifiche && (!flag_manual)) {
			if (note == null) startNotifica(context);
			note.setLatestEventInfo(
					context,
					context.getString(R.string.app_name),
					(context.getString(R.string.s_nome_preset)) + ": " + sText,
					pi);
			mNotificationManager.notify(Constant.ID_NOTIFICA, note);
		}
	}

	/**
	 * Reads the preset name from preferences and falls back to "Default" when none is stored.
	 */
	public void setPresetInfo(Context context) {

		boolean bCheckAbilitazioneNotifiche = GestoreImpostazioni
				.getInstance().getPreferencesPointer()
				.get("dataswitch_chkAbilitazioneNotifiche", true);
		boolean flag_manual = GestoreImpostazioni.getInstance()
				.getPreferencesPointer().get("flag_manual", false);

		if (bCheckAbilitazioneNotifiche && (!flag_manual)) {
			String sNomePreset = GestoreImpostazioni.getInstance()
					.getPreferencesPointer().get("dataswitch_preset_name", "Default");
			note.setLatestEventInfo(
					context,
					context.getString(R.string.app_name),
					(context.getString(R.string.s_nome_preset)) + ": " + sNomePreset,
					pi);
			mNotificationManager.notify(Constant.ID_NOTIFICA, note);
		}
	}

	/**
	 * Builds the notification only when notifications are enabled and manual mode is off. In every
	 * other case the fields keep their previous values.
	 */
	public void startNotifica(Context context) {

		boolean bCheckAbilitazioneNotifiche = GestoreImpostazioni
				.getInstance().getPreferencesPointer()
				.get("dataswitch_chkAbilitazioneNotifiche", true);
		boolean flag_manual = GestoreImpostazioni.getInstance()
				.getPreferencesPointer().get("flag_manual", false);

		if (bCheckAbilitazioneNotifiche && (!flag_manual)) {
			currIcon = IC_CLASSIC;
			String ns = Context.NOTIFICATION_SERVICE;
			mNotificationManager = (NotificationManager) context
					.getSystemService(ns);
			note = new Notification(R.drawable.ic_notify,
					context.getString(R.string.app_name),
					System.currentTimeMillis());

			Intent i = new Intent(context, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Request code 0 with flags 0 reuses a matching PendingIntent if one already exists.
			// The intent flags bring an existing MainActivity to the front instead of stacking a
			// new one.
			pi = PendingIntent.getActivity(context, 0, i, 0);

			int presetAttivo = GestoreImpostazioni.getInstance()
					.getPreferencesPointer().get("dataswitch_preset_active", 1);

			// Writes the enable flag back as true; it can only be true on this path anyway.
			GestoreImpostazioni.getInstance().getPreferencesPointer()
					.put("dataswitch_chkAbilitazioneNotifiche", true);

			// The text shows the active preset (default 1) as Scheduler.performAuto does: a
			// weekday preset (21 to 27) by the day's name, any other by its number.
			note.setLatestEventInfo(
					context,
					context.getString(R.string.app_name),
					(context.getString(R.string.s_nome_preset)) + ": "
							+ (presetAttivo > 5 ? Utility.decodeWeekDay_long(context, presetAttivo - 1) : presetAttivo), pi);

			// La notifica non può essere cancellata dall'utente
			note.flags |= Notification.FLAG_NO_CLEAR;

			mNotificationManager.notify(Constant.ID_NOTIFICA, note);
		}
	}

	/**
	 * Gets its own NotificationManager, so cancelling works even when startNotifica never created
	 * the field.
	 */
	public void stopNotifica(Context context) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		mNotificationManager.cancel(Constant.ID_NOTIFICA);
	}
}
