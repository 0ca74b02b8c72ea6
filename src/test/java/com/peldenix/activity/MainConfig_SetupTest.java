/*
 * Opens the general setup screen through the settings grid and checks that each control writes its
 * preference at once, without the screen being closed. Seek bars are moved with slide() and
 * toggles with performClick, which flips a ToggleButton's state and calls its listener. The second
 * test starts in automatic mode, so the persistent notification and the existing alarms are in
 * place before the toggles add or remove them.
 */
package com.peldenix.activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.peldenix.AppTest;
import com.peldenix.smart_battery_saver.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainConfig_SetupTest extends AppTest {

    private MainConfig_Setup open() {
        return openFromConfig(openConfig().get(), 127, MainConfig_Setup.class).get();
    }

    private void toggle(MainConfig_Setup setup, int id) {
        ((ToggleButton) setup.findViewById(id)).performClick();
    }

    @Test
    public void everyControlSavesItsKeyAtOnce() {
        MainConfig_Setup setup = open();
        slide((SeekBar) setup.findViewById(R.id.seekSogliaBatteria), 25);
        assertEquals(25, settings().getInt("dataswitch_livello_batteria_scarica_utente", 0));
        assertEquals("Soglia batteria scarica: 25%", ((TextView) setup.findViewById(R.id.textSogliaBatteria)).getText().toString());

        SeekBar reattivita = (SeekBar) setup.findViewById(R.id.seekReattivita);
        assertEquals(3, reattivita.getProgress());
        // Progress 7 is saved and shown as 12 seconds, so the stored value is not the bar position
        // itself.
        slide(reattivita, 7);
        assertEquals(12, settings().getInt("dataswitch_livello_reattivita", 0));
        assertEquals("Reattività: 12 secondi", ((TextView) setup.findViewById(R.id.textReattivita)).getText().toString());

        toggle(setup, R.id.id_CellInCarica);
        assertTrue(settings().getBoolean("dataswitch_chkAbilitazioneReteInCarica", false));
        toggle(setup, R.id.id_Aiuto);
        assertTrue(settings().getBoolean("dataswitch_aiuto", false));
        toggle(setup, R.id.id_NotificheStartReteApp);
        assertFalse(settings().getBoolean("dataswitch_chkAbilitazioneTooltip", true));
        toggle(setup, R.id.id_tips);
        assertFalse(settings().getBoolean("flag_tips", true));
    }

    @Test
    public void notificationAndStatisticsTogglesStartAndStopTheirParts() {
        settings().edit().putBoolean("flag_manual", false).commit();
        MainConfig_Setup setup = open();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification shows at the start; the Notifiche toggle removes it and a
        // second toggle posts it again.
        assertEquals(1, shadowOf(nm).size());
        toggle(setup, R.id.id_Notifiche);
        assertFalse(settings().getBoolean("dataswitch_chkAbilitazioneNotifiche", true));
        assertEquals(0, shadowOf(nm).size());
        toggle(setup, R.id.id_Notifiche);
        assertEquals(1, shadowOf(nm).size());

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Alarms are counted relative to before because automatic mode has already scheduled
        // others; the statistics toggle adds exactly one and removes it again.
        int before = shadowOf(am).getScheduledAlarms().size();
        toggle(setup, R.id.id_Statistiche);
        assertTrue(settings().getBoolean("flag_dataswitch_flag_statistics", false));
        assertEquals(before + 1, shadowOf(am).getScheduledAlarms().size());
        toggle(setup, R.id.id_Statistiche);
        assertEquals(before, shadowOf(am).getScheduledAlarms().size());
    }
}
