/*
 * Helpers for the UI and the polling logic: screen-size lookup, a polling interval derived from
 * stored settings, weekday names from day ids, and in-place updates of the items shown in a
 * GridView backed by an ImageAdapter. Each grid helper takes the adapter's item list and changes
 * the matching items, either directly or through the adapter's DataManager. It then stores the
 * list back with setListItem and calls invalidateViews so the visible cells redraw.
 */
package com.peldenix.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.widget.GridView;

import com.peldenix.data.databean.ButtonCheckState;
import com.peldenix.data.datahelper.DataManager;
import com.peldenix.data.datahelper.Item;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.view.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class Utility {
    public static int getSizeName(Context context) {
        // Keeps only the screen-size bits of screenLayout, giving one of the
        // Configuration.SCREENLAYOUT_SIZE_* values.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Returns milliseconds. With the screen on and "flag_sleep" false it uses the stored
     * reactivity seconds times 1000 (default 8, so 8000); every other combination uses a fixed
     * period from Constant.
     */
    public long getTimingReattivita(boolean isScreenOn) {
        boolean bSleep = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_sleep", false);
        int secondi = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_livello_reattivita", 8);
        long lTimer;
        if (isScreenOn) {
            if (!bSleep) {
                lTimer = secondi * 1000;
            } else {
                lTimer = Constant.TIMER_REFRESH_SERVICES_RECEIVER_SCREEN_ON_DEEP_SLEEP;
            }
        } else {
            if (!bSleep) {
                lTimer = Constant.TIMER_REFRESH_SERVICES_RECEIVER_SCREEN_OFF_NO_DEEP_SLEEP;
            } else {
                lTimer = Constant.TIMER_REFRESH_SERVICES_RECEIVER_SCREEN_OFF_DEEP_SLEEP;
            }
        }

        return lTimer;
    }

    public static boolean isTooltipEnabled(Context context) {
        return GestoreImpostazioni.getInstance(context).getPreferencesPointer().get("dataswitch_chkAbilitazioneTooltip", false);
    }

    public static String decodeWeekDay_short(Context context, int idWeek) {
        String[] giorni_settimana_short = context.getResources().getStringArray(R.array.giorni_settimana_short);
        // Day ids start at WEEK_PREFIX, so 22 gives index 2 of the short names. Ids below 20 come
        // back as their number in text, and ids past the end of the array throw.
        return (idWeek - Constant.WEEK_PREFIX) >= 0 ? giorni_settimana_short[idWeek - Constant.WEEK_PREFIX] : String.valueOf(idWeek);
    }

    public static String decodeWeekDay_long(Context context, int idWeek) {
        String[] giorni_settimana_long = context.getResources().getStringArray(R.array.giorni_settimana);
        return (idWeek - Constant.WEEK_PREFIX) >= 0 ? giorni_settimana_long[idWeek - Constant.WEEK_PREFIX] : String.valueOf(idWeek);
    }

    /**
     * Updates every item whose tag matches, not only the first, before handing the list back and
     * redrawing the grid.
     */
    public static void setActive(int tag, boolean active, GridView gridView) {
        ImageAdapter ia = (ImageAdapter) gridView.getAdapter();
        List<Item> items = ia.getListItem();
        Item item;
        int tagLoc;
        int numElem = items.size();
        for (int indx = 0; indx < numElem; indx++) {
            item = items.get(indx);
            tagLoc = item.getTag();
            if (tagLoc == tag) {
                item.setActive(active);
                items.set(indx, item);
            }
        }
        ia.setListItem(items);
        gridView.invalidateViews();
    }

    /**
     * Applies each tag through the adapter's DataManager to the same list, using one check value
     * for all tags.
     */
    public static void setCheck(boolean check, ArrayList<Integer> elencoTag, GridView gridView) {
        ImageAdapter ia = (ImageAdapter) gridView.getAdapter();
        List<Item> items = ia.getListItem();
        DataManager dm = ia.getDataManager();
        int iNumTag = elencoTag.size();
        for (int iCnt = 0; iCnt < iNumTag; iCnt++) {
            dm.setCheckItemFromTAG(elencoTag.get(iCnt), check, items);
        }
        ia.setListItem(items);
        gridView.invalidateViews();
    }

    public static void setActive(boolean active, ArrayList<Integer> elencoTag, GridView gridView) {
        ImageAdapter ia = (ImageAdapter) gridView.getAdapter();
        List<Item> items = ia.getListItem();
        DataManager dm = ia.getDataManager();
        int iNumTag = elencoTag.size();
        for (int iCnt = 0; iCnt < iNumTag; iCnt++) {
            dm.setActiveItemFromTAG(elencoTag.get(iCnt), active, items);
        }
        ia.setListItem(items);
        gridView.invalidateViews();
    }

    /**
     * Works like the setCheck above, but each entry carries its own tag and checked state.
     */
    public static void setCheck(ArrayList<ButtonCheckState> elencoTag, GridView gridView) {
        ImageAdapter ia = (ImageAdapter) gridView.getAdapter();
        List<Item> items = ia.getListItem();
        DataManager dm = ia.getDataManager();
        int iNumTag = elencoTag.size();
        for (int iCnt = 0; iCnt < iNumTag; iCnt++) {
            dm.setCheckItemFromTAG(elencoTag.get(iCnt).getId(), elencoTag.get(iCnt).isChecked(), items);
        }
        ia.setListItem(items);
        gridView.invalidateViews();
    }

    public static void setBadge(int tag, String badge, GridView gridView) {
        ImageAdapter ia = (ImageAdapter) gridView.getAdapter();
        List<Item> items = ia.getListItem();
        DataManager dm = ia.getDataManager();
        dm.setBadgeItemFromTAG(tag, badge, items);
        ia.setListItem(items);
        gridView.invalidateViews();
    }

    /**
     * Returns the manifest versionName, or an empty string when the package lookup fails.
     */
    public static String getCurVersion(Context context) {
        String currVersionCode = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currVersionCode = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return currVersionCode;
    }
}
