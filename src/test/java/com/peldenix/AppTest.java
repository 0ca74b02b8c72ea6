/*
 * Base for the Robolectric tests: before each test it empties the static instance field of three
 * singletons by reflection and takes the test application, then offers helpers that act as a user
 * or as the system would. Grid helpers find tiles by their tag through the ImageAdapter's item
 * list, so tests do not depend on tile order; tap and longPress turn the tag into a position and
 * call the grid's listeners. Other helpers seed the platform (battery broadcast, installed
 * launcher apps, preferences) and read what the app left behind (toast text, scheduled alarms, the
 * persistent notification).
 */
package com.peldenix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.peldenix.activity.MainActivity;
import com.peldenix.activity.MainConfig;
import com.peldenix.activity.gestore.GestoreNotifiche;
import com.peldenix.callback.EventManager;
import com.peldenix.data.datahelper.Item;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.view.ImageAdapter;
import com.peldenix.utility.GestoreImpostazioni;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each test starts as a fresh process: the app's singletons are cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        // getDeclaredField reaches the private static field, setAccessible lifts the access check
        // and set(null, null) uses a null receiver because the field is static; a class without an
        // instance field throws NoSuchFieldException, and every test then fails before it runs.
        for (Class<?> c : new Class<?>[] { GestoreImpostazioni.class, GestoreNotifiche.class, EventManager.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences settings() {
        // The preferences file that tests seed before opening a screen and read back afterwards.
        return app.getSharedPreferences("com.peldenix.DataSwitch_pref", Context.MODE_PRIVATE);
    }

    /**
     * Linear search by tag; the AssertionError names the missing tag, so a test fails here instead
     * of with a NullPointerException further on.
     */
    protected static Item item(GridView grid, int tag) {
        for (Item i : ((ImageAdapter) grid.getAdapter()).getListItem()) {
            if (i.getTag() == tag) return i;
        }
        throw new AssertionError("no tile " + tag);
    }

    /**
     * getChildAt counts visible children, so passing the adapter position to it is right only
     * while the grid shows its first item at the top; the id argument is 0 because the tests
     * identify tiles by tag.
     */
    protected static void tap(GridView grid, int tag) {
        List<Item> items = ((ImageAdapter) grid.getAdapter()).getListItem();
        // indexOf finds the same Item object that item() returned, so the result is its adapter
        // index.
        int pos = items.indexOf(item(grid, tag));
        grid.performItemClick(grid.getChildAt(pos), pos, 0);
    }

    protected static void longPress(GridView grid, int tag) {
        List<Item> items = ((ImageAdapter) grid.getAdapter()).getListItem();
        int pos = items.indexOf(item(grid, tag));
        // Calls the grid's long-click listener directly with the same tag-to-position mapping as
        // tap; its boolean result is ignored.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(pos), pos, 0);
    }

    protected static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.like_popup_tv)).getText().toString();
    }

    /** The alarms set now, by the class of the receiver they call. */
    protected Map<String, ShadowAlarmManager.ScheduledAlarm> alarms() {
        // A LinkedHashMap keeps the alarms in scheduling order; two alarms for the same receiver
        // share a key, so only the last one listed remains.
        Map<String, ShadowAlarmManager.ScheduledAlarm> alarms = new LinkedHashMap<String, ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            // Explicit intents are keyed by the receiver's class name; intents without a component
            // fall back to their data string, which is null when they carry no data.
            alarms.put(i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString(), a);
        }
        return alarms;
    }

    /** Sends a broadcast as the system does and lets it be delivered. */
    protected void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Runs the queued delivery on the main looper, so the receivers' onReceive has finished
        // before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The weekday preset of today: 21 Monday to 27 Sunday. */
    protected static int todayPreset() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes the array:
        // Sunday gives index 0 and preset 27, Monday index 1 and preset 21, Saturday index 6 and
        // preset 26.
        return new int[] { 27, 21, 22, 23, 24, 25, 26 }[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The persistent notification, null when none shows. */
    protected Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under this id; the result is null when none is posted
        // under it.
        return shadowOf(nm).getNotification(15111962);
    }

    /** The text of the persistent notification, null when none shows. */
    protected String notificationText() {
        // android.text is the key of Notification.EXTRA_TEXT, the notification's content text.
        return notification() == null ? null : notification().extras.getCharSequence("android.text").toString();
    }

    /** Sets the battery state the platform reports. */
    protected void battery(int level, int status, int plugged) {
        // A sticky broadcast stays stored after delivery, so code that registers for
        // ACTION_BATTERY_CHANGED later still receives this state; the scale of 100 makes level
        // read directly as a percentage, e.g. level 15 means 15%.
        Intent b = new Intent(Intent.ACTION_BATTERY_CHANGED);
        b.putExtra(BatteryManager.EXTRA_LEVEL, level);
        b.putExtra(BatteryManager.EXTRA_SCALE, 100);
        b.putExtra(BatteryManager.EXTRA_VOLTAGE, 4012);
        b.putExtra(BatteryManager.EXTRA_TEMPERATURE, 287);
        b.putExtra(BatteryManager.EXTRA_STATUS, status);
        b.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        app.sendStickyBroadcast(b);
    }

    /** Installs an app with a launcher activity. */
    protected void installApp(String pkg, String label) {
        PackageManager pm = app.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        // The icon colour comes from the package name's hash with the alpha byte forced to 0xFF,
        // so every installed app gets an opaque icon, and different names usually get different
        // colours.
        shadowOf(pm).setApplicationIcon(pkg, new ColorDrawable(0xFF000000 | pkg.hashCode()));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        // Points the activity at the same ApplicationInfo, so a label or package read through the
        // ResolveInfo matches the installed package.
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // Registering the ResolveInfo for the MAIN plus LAUNCHER intent makes the app show up in
        // queries for launchable activities; without it the app is installed but not listed among
        // launchers.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /** Opens the main screen, then the settings grid from its tile 101. */
    protected ActivityController<MainConfig> openConfig() {
        // setup() runs create, start, post-create, resume and visible, so the grid is laid out
        // before the tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap((GridView) main.findViewById(R.id.gridview), 101);
        // The settings screen is built from the intent the main screen recorded, so it receives
        // whatever extras the main screen put in it.
        return Robolectric.buildActivity(MainConfig.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Taps a settings tile and opens the screen it starts. */
    protected <T extends Activity> ActivityController<T> openFromConfig(MainConfig config, int tag, Class<T> screen) {
        tap((GridView) config.findViewById(R.id.gridview), tag);
        Intent intent = shadowOf(config).getNextStartedActivity();
        // Checks the target class before building the screen, so a tile that starts the wrong
        // screen fails with both class names.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Moves a seek bar and releases it, as a user does. */
    protected static void slide(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // Start, progress change and stop come in the order a drag produces, so listeners that act
        // only when tracking stops still run.
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
    }

    /** The app list rows: label to checkbox. */
    protected static Map<String, CheckBox> appRows(ListView list) {
        // Lets 100 ms of main-looper time pass, so rows loaded or posted with a short delay reach
        // the list before it is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Map<String, CheckBox> rows = new LinkedHashMap<String, CheckBox>();
        // Only rows laid out as children are read, so rows scrolled off screen are missing; of two
        // rows with the same label, the last one is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.applicazione)).getText().toString(), (CheckBox) row.findViewById(R.id.checkBox_app));
        }
        return rows;
    }
}
