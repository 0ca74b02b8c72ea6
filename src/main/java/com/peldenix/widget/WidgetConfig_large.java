package com.peldenix.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.LogSBS;

/**
 * Configuration activity for the large widget; in onCreate it sets a 15 second refresh, schedules
 * an immediate update and closes without waiting for input.
 */
public class WidgetConfig_large extends Activity {

	private EditText editText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_config_layout);
		// Starting as cancelled means backing out before setResult with RESULT_OK makes the
		// launcher drop the widget.
		setResult(RESULT_CANCELED);

		editText = (EditText) findViewById(R.id.updateRate);
		
		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "xxxxxx 1", false);
		GestoreImpostazioni.getInstance(getApplicationContext());
		// The rate is stored in milliseconds, 15*1000 = 15000.
		GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_widget_refresh_rate", 15*1000);
		
		// This finishes the activity at once, so the input field and the Update button are not
		// reached from this flow.
		startNoConfigActivityView();
		
	}

	/**
	 * Action listener on "Update" button.
	 * 
	 * @param button
	 *            the button object on which action is attached (can be null).
	 */
	public void updateRefresh(View button) {
		update();
	}

	private void update() {
		
		// parseInt throws NumberFormatException when the field is empty or not a whole number.
		int updateRate = Integer.parseInt(editText.getText().toString());
		GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_widget_refresh_rate",updateRate);
		// Impostiamo un AlarmManager per aggiornare l'interfaccia grafica
		int instanceId = getWidgetId(getIntent());

		Intent updateIntentApp = new Intent();
		updateIntentApp.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		updateIntentApp.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				new int[] { instanceId });

		// A per-widget data URI makes each widget's intent distinct, so FLAG_UPDATE_CURRENT keeps
		// one pending broadcast per widget instead of one shared by all.
		Uri data = Uri.withAppendedPath(
				Uri.parse("smart_battery_saver_custom_widget_large://widget/id/"),
				String.valueOf(instanceId));
		updateIntentApp.setData(data);

		// Pending Intent per scatenare l'evento
		PendingIntent newPending = PendingIntent.getBroadcast(
				getApplicationContext(), 0, updateIntentApp,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Alarm Manager da aggiornare
		AlarmManager alarms = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		// The trigger time is now, so the update broadcast fires right away.
		alarms.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), newPending);

		// ---------------------------------------
		// Chiudo l'activity di configurazione e ripristino il focus sulla home.
		//
		Intent resultValue = new Intent();
		// The launcher needs the widget id in the OK result to accept the configured widget.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, instanceId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	private void startNoConfigActivityView() {	
		
		int instanceId = getWidgetId(getIntent());

		Intent updateIntentApp = new Intent();
		updateIntentApp.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		updateIntentApp.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				new int[] { instanceId });

		Uri data = Uri.withAppendedPath(
				Uri.parse("smart_battery_saver_custom_widget_large://widget/id/"),
				String.valueOf(instanceId));
		updateIntentApp.setData(data);

		// Pending Intent per scatenare l'evento
		PendingIntent newPending = PendingIntent.getBroadcast(
				getApplicationContext(), 0, updateIntentApp,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Alarm Manager da aggiornare
		AlarmManager alarms = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		alarms.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), newPending);

		// ---------------------------------------
		// Chiudo l'activity di configurazione e ripristino il focus sulla home.
		//
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, instanceId);
		setResult(RESULT_OK, resultValue);
		finish();		

	}

	/**
	 * Action listener on "Cancel" button.
	 * 
	 * @param button
	 *            the button object on which action is attached (can be null).
	 */
	public void cancelRefresh(View button) {
		finish();
	}

	/**
	 * Get current widget id.
	 * 
	 * @param intent
	 *            the intent object from which widget id is to be retrieved.
	 * 
	 * @return the widget id of activity.
	 */
	private int getWidgetId(Intent intent) {
		Bundle extras = intent.getExtras();
		// INVALID_APPWIDGET_ID is returned when the intent has no extras or no widget id.
		int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		return mAppWidgetId;
	}

}
