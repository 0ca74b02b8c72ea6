/*
 * Drives the main screen's ten-tile grid and checks what each tile leaves behind in preferences,
 * alarms, toasts, the notification and the other tiles. Tests seed preferences before opening the
 * activity, because the screen takes its tile states from them when it is built; auto() does this
 * for automatic mode. Tiles are found by tag: 100 switches automatic handling on and off, 102 and
 * 103 pick the user or weekly preset, 104 to 107 are data and screen-off modes of which one stays
 * checked, and 110 opens the manual. Timer steps and preset choices are driven by calling the
 * receiver and the dialog's tiles directly.
 */
package com.peldenix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.peldenix.AppTest;
import com.peldenix.receiver.BatteryServicesReceiver;
import com.peldenix.receiver.DataSwitchReceiver;
import com.peldenix.receiver.Deep30_60Receiver;
import com.peldenix.receiver.ScreenReceiver;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.MyTips;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private MainActivity main;

    /**
     * Each call builds a new activity and replaces main, so grid() and shadowOf(main) then refer
     * to the newest one.
     */
    private MainActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    private GridView grid() {
        return (GridView) main.findViewById(R.id.gridview);
    }

    private void auto() {
        // commit writes synchronously, so the value is in place before open() builds the activity.
        settings().edit().putBoolean("flag_manual", false).commit();
    }

    @Test
    public void mainScreenShowsTenTilesAndTips() {
        open();
        GridView grid = grid();
        // The count comes from the adapter but the captions come from laid-out children, so the
        // caption list matches only while all ten tiles are on screen.
        assertEquals(10, grid.getAdapter().getCount());
        List<String> captions = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            captions.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(Arrays.asList("Automatico", "Impostazioni", "Preset utente", "Settimanale", "Dati 30 minuti",
                "Dati 60 minuti", "Schermo spento: dati off", "Schermo spento: programmato", "Statistiche", "Informazioni"), captions);
        // manual mode on a first start: the automatic tiles are greyed
        assertFalse(item(grid, 104).isActive());
        assertTrue(item(grid, 101).isActive());

        // A first start shows a MyTips dialog whose text is one entry of the tips array; its
        // don't-show-again button both dismisses it and stores flag_tips as false.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof MyTips && tips.isShowing());
        String tip = ((TextView) tips.findViewById(R.id.id_text_tips)).getText().toString();
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.tips)).contains(tip));
        tips.findViewById(R.id.btn_non_mostrare_piu).performClick();
        assertFalse(tips.isShowing());
        assertFalse(settings().getBoolean("flag_tips", true));

        // Resetting the shadow forgets the first dialog, so a null latest dialog after reopening
        // shows that the stored flag stopped the tips.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void savedTileStatesAreRestored() {
        auto();
        // With these values tile 100 shows automatic mode, flag_60_minuti checks tile 105, the
        // weekly flag checks 103 and 102 stays unchecked; 104 is active and the notification names
        // preset 1.
        settings().edit().putBoolean("flag_60_minuti", true).putBoolean("flag_gestore_preset_utente", false)
                .putBoolean("flag_gestore_preset_settimanale", true).commit();
        open();
        GridView grid = grid();
        assertTrue(item(grid, 100).isCheck());
        assertTrue(item(grid, 105).isCheck());
        assertTrue(item(grid, 103).isCheck());
        assertFalse(item(grid, 102).isCheck());
        assertTrue(item(grid, 104).isActive());
        assertEquals("Preset: 1", notificationText());
    }

    @Test
    public void automaticTileStartsAndStopsTheSystem() {
        open();
        GridView grid = grid();
        tap(grid, 100);
        assertEquals("Attivazione della gestione automatica in corso", toastText());
        assertFalse(settings().getBoolean("flag_manual", true));
        assertTrue(item(grid, 104).isActive());
        // Switching on schedules alarms for both DataSwitchReceiver and BatteryServicesReceiver,
        // compared by class name through the alarms() map.
        assertTrue(alarms().keySet().containsAll(Arrays.asList(DataSwitchReceiver.class.getName(), BatteryServicesReceiver.class.getName())));
        boolean screen = false;
        // ScreenReceiver is registered at runtime for SCREEN_OFF; the loop searches the receivers
        // the shadow application holds for that action.
        for (android.content.BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF))) {
            screen |= r instanceof ScreenReceiver;
        }
        assertTrue(screen);
        assertEquals("Preset: 1", notificationText());

        // A second tap reverses everything: the manual flag is back, tile 104 is greyed, every
        // alarm is cancelled and the notification is gone.
        tap(grid, 100);
        assertEquals("Disattivazione: gestione manuale", toastText());
        assertTrue(settings().getBoolean("flag_manual", false));
        assertFalse(item(grid, 104).isActive());
        assertTrue(alarms().isEmpty());
        assertNull(notificationText());
    }

    @Test
    public void userPresetTileAndItsChoiceDialog() {
        auto();
        settings().edit().putBoolean("flag_gestore_preset_utente", false).putBoolean("flag_gestore_preset_settimanale", true).commit();
        open();
        GridView grid = grid();
        // Tapping 102 while 103 is on unchecks 103, so only one preset source stays on; the badge
        // shows the active preset number.
        tap(grid, 102);
        assertTrue(item(grid, 102).isCheck());
        assertFalse(item(grid, 103).isCheck());
        assertTrue(settings().getBoolean("flag_gestore_preset_utente", false));
        assertEquals("1", item(grid, 102).getBadge());

        // The long press opens the preset choice dialog with its own grid; there tag 118 selects
        // preset 3, which the badge and the notification then show.
        longPress(grid, 102);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        GridView presets = (GridView) choice.findViewById(R.id.gridview);
        tap(presets, 118);
        assertEquals(3, settings().getInt("dataswitch_preset_active", 0));
        assertEquals("3", item(grid, 102).getBadge());
        // removeDialog closes it (Robolectric only forgets it)
        assertNull(shadowOf(main).getDialogById(4));
        assertEquals("Preset: 3", notificationText());
    }

    @Test
    public void weeklyTileAppliesTodaysPreset() {
        auto();
        open();
        GridView grid = grid();
        tap(grid, 103);
        // Presets 21 to 27 index the weekday arrays from 0, so today - 21 gives 0 on a Monday and
        // 6 on a Sunday; the badge uses the short name, the notification the full one.
        int today = todayPreset();
        assertEquals(today, settings().getInt("dataswitch_preset_active", 0));
        assertTrue(item(grid, 103).isCheck());
        assertFalse(item(grid, 102).isCheck());
        assertEquals(app.getResources().getStringArray(R.array.giorni_settimana_short)[today - 21], item(grid, 103).getBadge());
        assertEquals("Preset: " + app.getResources().getStringArray(R.array.giorni_settimana)[today - 21], notificationText());
    }

    @Test
    public void thirtyMinutesOfDataRunsThroughTheTimer() {
        auto();
        open();
        GridView grid = grid();
        tap(grid, 104);
        assertEquals("Rete dati accesa per 30 minuti", toastText());
        // The tap only schedules the Deep30_60Receiver alarm; its effects are then driven by
        // calling onReceive directly, twice.
        assertTrue(alarms().containsKey(Deep30_60Receiver.class.getName()));

        long before = System.currentTimeMillis();
        // The first delivery stamps the start time, sets a stop time 30 × 60 × 1000 = 1,800,000 ms
        // later and raises the running flag; start is at least before because it is taken during
        // the call.
        new Deep30_60Receiver().onReceive(app, new Intent());
        long start = settings().getLong("dataswitch_30_60_start_time", 0);
        assertTrue(start >= before);
        assertEquals(start + 30 * 60 * 1000, settings().getLong("dataswitch_30_60_stop_time", 0));
        assertTrue(settings().getBoolean("flag_dataswitch_30_60_minuti", false));

        // The second delivery ends the period: both flags go false and tile 104 in the still-open
        // grid is unchecked.
        new Deep30_60Receiver().onReceive(app, new Intent());
        assertFalse(settings().getBoolean("flag_30_minuti", true));
        assertFalse(settings().getBoolean("flag_dataswitch_30_60_minuti", true));
        assertFalse(item(grid, 104).isCheck());
    }

    @Test
    public void screenOffModesExcludeEachOther() {
        auto();
        open();
        GridView grid = grid();
        // Each tap turns the previously checked mode off: after 106, 105's flag_60_minuti is
        // false, and after 107 the plain screen-off flag is false.
        tap(grid, 105);
        tap(grid, 106);
        assertTrue(settings().getBoolean("flag_modalita_schermo", false));
        assertFalse(settings().getBoolean("flag_60_minuti", true));
        tap(grid, 107);
        assertEquals("Schermo spento: rete dati programmata", toastText());
        assertTrue(settings().getBoolean("flag_modalita_schermo_schedule", false));
        assertFalse(settings().getBoolean("flag_modalita_schermo", true));
        int checked = 0;
        // Counts the checked tiles among 104 to 107; exactly one, 107, must remain.
        for (int tag = 104; tag <= 107; tag++) checked += item(grid, tag).isCheck() ? 1 : 0;
        assertEquals(1, checked);
        assertTrue(item(grid, 107).isCheck());
    }

    @Test
    public void infoTileOpensTheManual() {
        open();
        tap(grid(), 110);
        // The info tile starts MainWebView; building it from that intent and reading the shadow's
        // last loadDataWithBaseURL data shows the manual string was loaded unchanged.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MainWebView.class.getName(), started.getComponent().getClassName());
        MainWebView web = Robolectric.buildActivity(MainWebView.class, started).setup().get();
        assertEquals(app.getString(R.string.s_info_text_note),
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }
}
