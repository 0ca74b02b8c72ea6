/*
 * Lazily created holder of the app's Settings, its context, two package-name lists parsed from
 * stored settings, and a screen receiver. The first getInstance(Context) call builds the instance,
 * creates the Settings and then fills both lists. Later calls ignore their argument, and the
 * parameterless getInstance() returns null until that first call has happened.
 */
package com.peldenix.utility;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.peldenix.data.databean.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class GestoreImpostazioni {
    private static GestoreImpostazioni instance = null;
    private Context context = null;
    private Settings preferences = null;
    private List<String> listPkg = null;
    private List<String> listPkgBl = null;

    private BroadcastReceiver mReceiver = null;

    protected GestoreImpostazioni() {
    }

    public static GestoreImpostazioni getInstance(Context c) {
        if (instance == null) {
            // The instance is assigned before the loaders run because they reach the Settings
            // through getInstance(), and init must come first so those Settings exist.
            instance = new GestoreImpostazioni();
            instance.context = c;
            instance.init();
            instance.loadListPkg();
            instance.loadListPkgBl();
        }
        return instance;
    }

    public static GestoreImpostazioni getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public Settings getPreferencesPointer() {
        return preferences;
    }

    public List<String> getPackageList() {
        return listPkg;
    }

    public List<String> getPackageListBl() {
        return listPkgBl;
    }

    /**
     * Refills both lists in place, so lists returned earlier by getPackageList or getPackageListBl
     * show the new contents.
     */
    public void ReloadPackageList() {
        loadListPkg();
        loadListPkgBl();
    }

    private void init() {
        preferences = new Settings(context);
    }

    private void loadListPkg() {
        String sElencoPkg = getInstance().getPreferencesPointer().get("dataswitch_elenco_app", "default");
        if (listPkg == null) {
            listPkg = new ArrayList<String>();
        } else {
            listPkg.clear();
        }
        // Entries are separated by '|', and StringTokenizer skips empty tokens, so "a||b" yields
        // [a, b] and an empty setting leaves the list empty.
        if (!sElencoPkg.isEmpty()) {
            StringTokenizer strTok = new StringTokenizer(sElencoPkg, "|");
            while (strTok.hasMoreTokens()) {
                listPkg.add(strTok.nextToken());
            }
        }
    }

    private void loadListPkgBl() {
        String sElencoPkg = getInstance().getPreferencesPointer().get("dataswitch_elenco_bl", "default");
        if (listPkgBl == null) {
            listPkgBl = new ArrayList<String>();
        } else {
            listPkgBl.clear();
        }
        if (!sElencoPkg.isEmpty()) {
            StringTokenizer strTok = new StringTokenizer(sElencoPkg, "|");
            while (strTok.hasMoreTokens()) {
                listPkgBl.add(strTok.nextToken());
            }
        }
    }

    public BroadcastReceiver getReceiverScreen() {
        return mReceiver;
    }

    public void setReceiverScreen(BroadcastReceiver mReceiver) {
        this.mReceiver = mReceiver;
    }

}
