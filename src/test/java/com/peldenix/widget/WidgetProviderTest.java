/*
 * Robolectric tests for the small and large home-screen widgets. Each test first sets up phone
 * state through helpers of AppTest: preference flags, a connected data state and a battery
 * reading. It then drives a provider with an update broadcast and runs the update service that the
 * provider starts. The drawn widget is read back from Robolectric's AppWidgetManager shadow and
 * checked by which drawable resource each ImageView shows. Refresh alarms are looked up by a
 * per-widget key string in the map that alarms() returns, so tests can check that alarms are
 * scheduled and cancelled after updates, configuration and deletion.
 */
package com.peldenix.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.AppTest;
import com.peldenix.activity.MainActivity;
import com.peldenix.smart_battery_saver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetProviderTest extends AppTest {

    private AppWidgetManager manager() {
        return AppWidgetManager.getInstance(app);
    }

    /** Sends APPWIDGET_UPDATE for one widget to the provider and runs its service. */
    private View update(Class<?> provider, int id) throws Exception {
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
        Intent command;
        // The provider is expected to start its update service rather than draw directly, so the
        // queue of started services is drained here. Only a service nested in the provider is
        // built and run, with create() and then startCommand(flags 0, startId 1); any other queued
        // service is dropped unrun.
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            // Class.forName throws if the component names no class on the test classpath, which
            // fails the test through the throws clause.
            Class<?> service = Class.forName(command.getComponent().getClassName());
            if (service.getEnclosingClass() == provider) {
                Robolectric.buildService(service.asSubclass(android.app.Service.class), command).create().startCommand(0, 1);
            }
        }
        // Reads back the view that Robolectric's manager shadow holds for this id after the
        // service's update.
        return shadowOf(manager()).getViewFor(id);
    }

    private static int drawn(View widget, int id) {
        // Yields the drawable resource id the ImageView was given, so asserts compare against
        // R.drawable constants. A missing view gives a NullPointerException, and a view that is
        // not an ImageView gives a ClassCastException.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void phone(boolean manual, int level, int status, int plugged) {
        // commit() writes synchronously, so the provider sees the flags as soon as the update
        // broadcast runs. Only the manual flag varies between tests; the other two are always set
        // true.
        settings().edit().putBoolean("flag_manual", manual).putBoolean("flag_dati", true).putBoolean("flag_60_minuti", true).commit();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
        battery(level, status, plugged);
    }

    @Test
    public void smallWidgetShowsStateAndUpdatesItself() throws Exception {
        phone(false, 45, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // Binding id 7 to this provider in the manager shadow comes before the update, so the id
        // belongs to WidgetProvider when its view is drawn.
        shadowOf(manager()).bindAppWidgetId(7, new ComponentName(app, WidgetProvider.class));
        View widget = update(WidgetProvider.class, 7);
        assertEquals(R.drawable.pallino_auto_verde, drawn(widget, R.id.image_pallino_auto));
        assertEquals(R.drawable.freccia_verde_network, drawn(widget, R.id.image_pallino_network));
        // 45 percent while charging on AC maps to the 50 percent charging image.
        assertEquals(R.drawable.batteria_50_a_carica, drawn(widget, R.id.image_batteria));

        String key = "smart_battery_saver_custom_widget://widget/id/7";
        ShadowAlarmManager.ScheduledAlarm next = alarms().get(key);
        // The difference must lie strictly between -1000 and 1000 ms around 15000, so the next
        // refresh falls 14001 to 15999 ms after now.
        assertTrue(Math.abs(next.triggerAtTime - SystemClock.elapsedRealtime() - 15000) < 1000);

        widget.findViewById(R.id.sbs_widget).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(app, WidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        // Deleting the widget must cancel its refresh alarm under the same key.
        assertNull(alarms().get(key));
    }

    @Test
    public void smallWidgetInManualModeAndLowBattery() throws Exception {
        phone(true, 5, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        shadowOf(manager()).bindAppWidgetId(8, new ComponentName(app, WidgetProvider.class));
        View widget = update(WidgetProvider.class, 8);
        // Manual mode at 5 percent, discharging and unplugged, gives a red auto dot, a grey
        // network dot and the 10 percent image, even though the data state is connected.
        assertEquals(R.drawable.pallino_auto_rosso, drawn(widget, R.id.image_pallino_auto));
        assertEquals(R.drawable.pallino_network_grigio, drawn(widget, R.id.image_pallino_network));
        assertEquals(R.drawable.batteria_10_a, drawn(widget, R.id.image_batteria));
    }

    @Test
    public void largeWidgetIsConfiguredThenShowsTheWholeState() throws Exception {
        phone(false, 72, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        // setup() runs the activity through create, start, postCreate, resume and visible before
        // the asserts.
        ActivityController<WidgetConfig_large> config = Robolectric.buildActivity(WidgetConfig_large.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)).setup();
        // The configure screen finishes on its own and returns RESULT_OK with the same widget id,
        // which a launcher needs in order to keep the widget.
        assertTrue(config.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config.get()).getResultCode());
        assertEquals(9, shadowOf(config.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Configuration stores a 15000 ms refresh rate and already schedules the alarm, before id
        // 9 is bound to the large provider below.
        assertEquals(15000, settings().getInt("dataswitch_widget_refresh_rate", 0));
        assertTrue(alarms().containsKey("smart_battery_saver_custom_widget_large://widget/id/9"));

        shadowOf(manager()).bindAppWidgetId(9, new ComponentName(app, WidgetProvider_large.class));
        View widget = update(WidgetProvider_large.class, 9);
        assertEquals(R.drawable.wid_large_stato_verde, drawn(widget, R.id.id_on_off));
        assertEquals(R.drawable.wid_large_network_verde, drawn(widget, R.id.id_data));
        assertEquals(R.drawable.wid_large_wifi_rossa, drawn(widget, R.id.id_wifi));
        assertEquals(R.drawable.wid_large_60_verde, drawn(widget, R.id.id_preset_60));
        assertEquals(R.drawable.wid_large_30_blu, drawn(widget, R.id.id_preset_30));
        assertEquals(R.drawable.wid_large_preset_user_verde, drawn(widget, R.id.id_preset_user));
        assertEquals(R.drawable.wid_large_settimana_blu, drawn(widget, R.id.id_preset_week));
        // USB power shows the USB icon green and the AC plug icon red.
        assertEquals(R.drawable.wid_large_usb_verde, drawn(widget, R.id.id_usb));
        assertEquals(R.drawable.wid_large_spina_rossa, drawn(widget, R.id.id_spina));
        // 72 percent picks the 80 percent battery image, while the text shows the exact level.
        assertEquals(R.drawable.wid_large_batt_80, drawn(widget, R.id.id_batteria));
        assertEquals("72 %", ((TextView) widget.findViewById(R.id.id_pct_carica)).getText().toString());
        assertTrue(alarms().get("smart_battery_saver_custom_widget_large://widget/id/9").triggerAtTime > SystemClock.elapsedRealtime());

        // with two large widgets, the service is started for each (Robolectric keeps the one reused
        // intent, not a copy per call, so it cannot show each drawn)
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, WidgetProvider_large.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 9, 10 }));
        int started = 0;
        // Drains every queued start, counting only those that name the large widget's nested
        // service, one per id in the broadcast.
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            if (command.getComponent().getClassName().equals(WidgetProvider_large.WidgetServiceLarge.class.getName())) started++;
        }
        assertEquals(2, started);
    }
}
