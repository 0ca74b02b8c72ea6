/*
 * Tests the statistics list and the charts opened from it, fed through a stored string. The string
 * holds '|'-terminated records of the form "charging,time ms,level %,voltage mV,temperature in
 * tenths". The main grid's tile 108 either explains that statistics are off or starts
 * MainStatistiche. That screen shows one row per recent sample, an average drain and an estimated
 * duration. Its chart buttons start GestoreChart with a chart type extra. chart() opens
 * GestoreChart directly and reads the plotted series, to check hourly points and unit scaling.
 */
package com.peldenix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.AppTest;
import com.peldenix.activity.gestore.GestoreChart;
import com.peldenix.smart_battery_saver.R;

import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainStatisticheTest extends AppTest {

    /**
     * Only the hour and minute are set; seconds and milliseconds stay those of now, so every
     * sample falls on today's date.
     */
    private static long todayAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    /** Today: 30% at 8:00, 28% at 9:00, charging to 90% at 10:00, 86% at 11:00 and 11:30. */
    private static String samples() {
        return "false," + todayAt(8, 0) + ",30,4100,300|false," + todayAt(9, 0) + ",28,4050,310|true," + todayAt(10, 0)
                + ",90,4200,320|false," + todayAt(11, 0) + ",86,3900,330|false," + todayAt(11, 30) + ",86,3880,340|";
    }

    private void store(boolean enabled, String statistics) {
        settings().edit()
                .putBoolean("flag_dataswitch_flag_statistics", enabled).putString("dataswitch_statistiche", statistics).commit();
    }

    /**
     * GestoreChart does not expose its series, so it is read from the field mCurrentSeries by
     * reflection after setup.
     */
    private XYSeries chart(Intent intent) throws Exception {
        GestoreChart chart = Robolectric.buildActivity(GestoreChart.class, intent).setup().get();
        Field f = GestoreChart.class.getDeclaredField("mCurrentSeries");
        f.setAccessible(true);
        return (XYSeries) f.get(chart);
    }

    @Test
    public void statisticsTileWithStatisticsOffExplains() {
        store(false, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        settingsAuto();
        // The tile is made active first so the tap is handled rather than ignored, as taps on
        // greyed tiles are.
        item(grid, 108).setActive(true);
        tap(grid, 108);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(app.getString(R.string.s_info_error_statistics), ((TextView) info.findViewById(R.id.TextInfo)).getText().toString());
        assertFalse(item(grid, 108).isCheck());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    private void settingsAuto() {
        settings().edit().putBoolean("flag_manual", false).commit();
    }

    @Test
    public void statisticsListFiguresAndCharts() throws Exception {
        settingsAuto();
        // A record one year old is stored ahead of today's five, to check that both the list and
        // the charts leave it out.
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.setTimeInMillis(todayAt(7, 0));
        yearAgo.add(Calendar.YEAR, -1);
        store(true, "false," + yearAgo.getTimeInMillis() + ",10,3500,200|" + samples());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap((GridView) main.findViewById(R.id.gridview), 108);
        Intent open = shadowOf(main).getNextStartedActivity();
        MainStatistiche stat = Robolectric.buildActivity(MainStatistiche.class, open).setup().get();

        ListView list = (ListView) stat.findViewById(R.id.lista_statistiche);
        // Six records are stored but only five rows are shown: the year-old one is dropped.
        assertEquals(5, list.getAdapter().getCount());
        // drains -2 and -4 (-4 is 90 -> 86; 90 was charging), 0: the charging sample is left out
        assertEquals("-2.0 %/ora", ((TextView) stat.findViewById(R.id.idDrainMedio)).getText().toString());
        // The estimate is the last level divided by the drain: 86 / 2 = 43 hours.
        assertEquals("43.0 ore", ((TextView) stat.findViewById(R.id.idDurataStimata)).getText().toString());
        // a row recycled from a yellow 30% one, for the charging 90% entry and then the 86% one,
        // looks as a new row does
        View recycled = list.getAdapter().getView(0, null, list);
        // For each field, the text, background and text colour of a reused row must equal those of
        // a newly inflated row.
        for (int pos : new int[] { 2, 3 }) {
            recycled = list.getAdapter().getView(pos, recycled, list);
            View fresh = list.getAdapter().getView(pos, null, list);
            for (int id : new int[] { R.id.statInCarica, R.id.statTemperatura, R.id.statLevel }) {
                TextView r = (TextView) recycled.findViewById(id), f = (TextView) fresh.findViewById(id);
                assertEquals(f.getText().toString(), r.getText().toString());
                assertEquals(background(f), background(r));
                assertEquals(f.getCurrentTextColor(), r.getCurrentTextColor());
            }
        }

        // Each pair is a button id and the chart type it must put in the TipoDiagramma extra.
        int[][] buttons = { { R.id.btGraficoTemperaturaBatteria, GestoreChart.TYPE_TEMPERATURE },
                { R.id.btGraficoLivelloBatteria, GestoreChart.TYPE_VALUE_PCT }, { R.id.btGraficoTensioneBatteria, GestoreChart.TYPE_VALUE_VOLT } };
        for (int[] b : buttons) {
            stat.findViewById(b[0]).performClick();
            Intent intent = shadowOf(stat).getNextStartedActivity();
            assertEquals(GestoreChart.class.getName(), intent.getComponent().getClassName());
            assertEquals(b[1], intent.getIntExtra(app.getPackageName() + ".TipoDiagramma", -1));
        }
        XYSeries level = chart(new Intent(app, GestoreChart.class).putExtra(app.getPackageName() + ".TipoDiagramma", GestoreChart.TYPE_VALUE_PCT));
        // one point per hour: 8, 9, 10, 11 (the 11:30 sample and the one of a year ago are dropped)
        assertEquals(4, level.getItemCount());
        // X is the hour of the sample, so the last point is 11:00 at 86%.
        assertEquals(11.0, level.getX(3), 0);
        assertEquals(86.0, level.getY(3), 0);
        XYSeries volt = chart(new Intent(app, GestoreChart.class).putExtra(app.getPackageName() + ".TipoDiagramma", GestoreChart.TYPE_VALUE_VOLT));
        // The first point is the 8:00 sample. Its 4100 mV is plotted as 4.1 V, and its 300 tenths
        // as 30.0 degrees.
        assertEquals(4.1, volt.getY(0), 1e-9);
        XYSeries temp = chart(new Intent(app, GestoreChart.class).putExtra(app.getPackageName() + ".TipoDiagramma", GestoreChart.TYPE_TEMPERATURE));
        assertEquals(30.0, temp.getY(0), 1e-9);
    }

    /**
     * A view with no background counts as transparent; any other background is read as a
     * ColorDrawable.
     */
    private static int background(View v) {
        return v.getBackground() == null ? Color.TRANSPARENT : ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void chartWithoutStatisticsSaysSo() {
        // Statistics are enabled but none are stored, so the chart screen must show the
        // "unavailable" dialog instead of a chart.
        store(true, "");
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(GestoreChart.class).setup();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(app.getString(R.string.s_info_indisponibilita_statistiche), ((TextView) info.findViewById(R.id.TextInfo)).getText().toString());
    }
}
