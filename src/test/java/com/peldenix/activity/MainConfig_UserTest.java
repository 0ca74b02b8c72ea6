/*
 * Edits user presets on the MainConfig_User screen and checks what each preset saves. The app list
 * hides the black-listed game and is sorted by label; its checks belong to the preset being
 * edited, so switching with tile 117 stores the previous preset's list under
 * dataswitch_elenco_app_1 and shows an empty list for the next one. Seek bars then write the _2
 * keys of the preset now shown, and destroying the screen stores its app list and sets
 * flag_restart_configuration.
 */
package com.peldenix.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldenix.AppTest;
import com.peldenix.smart_battery_saver.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainConfig_UserTest extends AppTest {

    @Before
    public void apps() {
        installApp("com.example.mail", "Posta");
        installApp("com.example.maps", "Mappe");
        installApp("com.example.game", "Gioco");
        // Seeds the black list and automatic mode before any screen is opened.
        settings().edit().putString("dataswitch_elenco_bl", "com.example.game|").putBoolean("flag_manual", false).commit();
    }

    @Test
    public void presetsAreEditedAndSavedPerPreset() {
        ActivityController<MainConfig_User> c = openFromConfig(openConfig().get(), 102, MainConfig_User.class);
        MainConfig_User user = c.get();
        ListView list = (ListView) user.findViewById(R.id.lista_app);
        // collapsing the timing controls leaves the room to the app list
        TextView collapse = (TextView) user.findViewById(R.id.idAttivazioneAutomatica);
        collapse.performClick();
        SeekBar attesa = (SeekBar) user.findViewById(R.id.seekOraInizio);
        assertEquals(View.GONE, attesa.getVisibility());
        // black-listed apps are left out, the rest sorted by label
        assertEquals(Arrays.asList("Mappe", "Posta"), new ArrayList<String>(appRows(list).keySet()));
        appRows(list).get("Posta").performClick();
        appRows(list).get("Mappe").performClick();

        GridView grid = (GridView) user.findViewById(R.id.gridview);
        tap(grid, 117);
        assertEquals("com.example.maps|com.example.mail|", settings().getString("dataswitch_elenco_app_1", null));
        assertTrue(item(grid, 117).isCheck());
        assertFalse(item(grid, 116).isCheck());
        // Posta, checked a moment ago for the first preset, is unchecked in the list for preset 2.
        assertFalse(appRows(list).get("Posta").isChecked());
        appRows(list).get("Posta").performClick();
        collapse.performClick();
        assertEquals(View.VISIBLE, attesa.getVisibility());

        // below the minimum of 3 minutes the bar snaps back to it
        slide(attesa, 1);
        assertEquals(3, settings().getInt("dataswitch_preset_tempo_attesa_minuti_2", 0));
        assertEquals(3, attesa.getProgress());
        assertEquals("Rete spenta per 3 minuti", ((TextView) user.findViewById(R.id.textOraInizio)).getText().toString());
        slide((SeekBar) user.findViewById(R.id.seekOraFine), 10);
        assertEquals(10, settings().getInt("dataswitch_preset_tempo_connessione_minuti_2", 0));
        slide((SeekBar) user.findViewById(R.id.seekBar_ora_start_attivita), 6);
        assertEquals(6, settings().getInt("dataswitch_preset_ora_start_data_2", 0));
        // Moving the start hour to 6 leaves the stop hour saved as 21.
        assertEquals(21, settings().getInt("dataswitch_preset_ora_stop_data_2", 0));
        assertEquals("Fine sleep alle ore 6", ((TextView) user.findViewById(R.id.id_oraStartAttivita)).getText().toString());

        // Cleared first, so the true value read after destroy can only come from the screen's own
        // save.
        settings().edit().putBoolean("flag_restart_configuration", false).commit();
        c.pause().stop().destroy();
        // Only Posta was checked for preset 2, so only com.example.mail| is saved under its key.
        assertEquals("com.example.mail|", settings().getString("dataswitch_elenco_app_2", null));
        assertTrue(settings().getBoolean("flag_restart_configuration", false));
    }
}
