/*
 * Checks the black-list screen: with three launcher apps installed, one already black-listed and
 * one saved under dataswitch_elenco_app_3, the screen lists only the other two, sorted by label,
 * with the black-listed one checked. Checking Posta and destroying the screen saves both packages
 * as one pipe-terminated string, which GestoreImpostazioni then returns as a list in the same
 * order.
 */
package com.peldenix.activity;

import android.widget.ListView;

import com.peldenix.AppTest;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.GestoreImpostazioni;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainConfig_BlackListTest extends AppTest {

    @Test
    public void whiteListedAppsAreLeftOutAndCheckedOnesSaved() {
        installApp("com.example.mail", "Posta");
        installApp("com.example.maps", "Mappe");
        installApp("com.example.game", "Gioco");
        // Every entry in a stored package list ends with |, e.g. com.example.game|.
        settings().edit().putString("dataswitch_elenco_bl", "com.example.game|").putString("dataswitch_elenco_app_3", "com.example.maps|").commit();
        ActivityController<MainConfig_BlackList> c = openFromConfig(openConfig().get(), 109, MainConfig_BlackList.class);
        Map<String, android.widget.CheckBox> rows = appRows((ListView) c.get().findViewById(R.id.lista_app));
        assertEquals(Arrays.asList("Gioco", "Posta"), new ArrayList<String>(rows.keySet()));
        assertTrue(rows.get("Gioco").isChecked());
        assertFalse(rows.get("Posta").isChecked());

        rows.get("Posta").performClick();
        c.pause().stop().destroy();
        assertEquals("com.example.game|com.example.mail|", settings().getString("dataswitch_elenco_bl", null));
        assertEquals(Arrays.asList("com.example.game", "com.example.mail"), GestoreImpostazioni.getInstance().getPackageListBl());
    }
}
