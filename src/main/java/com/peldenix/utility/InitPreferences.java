/*
 * Seeds default values into the app's key-value settings, and moves groups of settings between
 * numbered preset slots and the live, unsuffixed keys that the rest of the app reads. init writes
 * a default only for keys that are absent, so it can run on every start and still keep the user's
 * values while filling in new keys. The other methods work through the GestoreImpostazioni
 * singleton's preferences pointer. setPreferenceToPreset and reloadPreferences copy a slot's five
 * values (wait minutes, connection minutes, start hour, stop hour, app list) onto the live keys,
 * copyPresetOnPreset copies one slot onto another, and performMigrazione_1 shifts slots 2 to 5
 * down by one. The found methods check stored app lists by case-insensitive substring match.
 */
package com.peldenix.utility;

import android.content.Context;

import com.peldenix.data.databean.Settings;

/**
 * All members are static and the class keeps no fields, so every value lives in the settings store
 * and each call reads the store fresh.
 */
public class InitPreferences
{

    /**
     * Each block checks isExist before put, so a second call writes nothing and a value the user
     * changed is never reset to its default. A new key needs its own guarded pair here, because an
     * unguarded put would overwrite the saved value on every call. The Java type of each default
     * (boolean, int, long, String) decides which put is called, so readers of a key must read it
     * back with the same type.
     */
    public static void init(Context context)
    {


        // Built from the given context rather than taken from GestoreImpostazioni, which every
        // other method in this class uses to reach the settings.
        Settings preferences = new Settings(context);
        // Starts empty; the splash and main screens store the installed version code.
        if(!preferences.isExist("version_code"))
            preferences.put("version_code","");
        // Seeded false here; performMigrazione_1 writes true as its very last step.
        if(!preferences.isExist("init_migrazione_1"))
            preferences.put("init_migrazione_1",false);

        // Seeded only when missing, so a threshold the user has set survives later calls.
        if(!preferences.isExist("dataswitch_livello_batteria_scarica_utente"))
            preferences.put("dataswitch_livello_batteria_scarica_utente",10);
        if(!preferences.isExist("dataswitch_chkAbilitazioneNotifiche"))
            preferences.put("dataswitch_chkAbilitazioneNotifiche",true);
        if(!preferences.isExist("dataswitch_chkAbilitazioneReteInCarica"))
            preferences.put("dataswitch_chkAbilitazioneReteInCarica",false);


        //Dati accessori..
        if(!preferences.isExist("dataswitch_livello_batteria_corrente"))
            preferences.put("dataswitch_livello_batteria_corrente",100);
        if(!preferences.isExist("dataswitch_batteria_in_carica"))
            preferences.put("dataswitch_batteria_in_carica",false);
        if(!preferences.isExist("dataswitch_livello_reattivita"))
            preferences.put("dataswitch_livello_reattivita",8);
        if(!preferences.isExist("dataswitch_chkAbilitazioneTooltip"))
            preferences.put("dataswitch_chkAbilitazioneTooltip",true);
        if(!preferences.isExist("dataswitch_aiuto"))
            preferences.put("dataswitch_aiuto",false);
        if(!preferences.isExist("dataswitch_statistiche"))
            preferences.put("dataswitch_statistiche","");
        if(!preferences.isExist("dataswitch_widget_refresh_rate"))
            preferences.put("dataswitch_widget_refresh_rate",15000);
        if(!preferences.isExist("dataswitch_wifi"))
            preferences.put("dataswitch_wifi",false);


        //Preset di sistema..
        if(!preferences.isExist("dataswitch_tempo_attesa_minuti"))
            preferences.put("dataswitch_tempo_attesa_minuti",7);
        // The minimum and maximum are only stored here; nothing in this class clamps the live wait
        // value (seed 7) or any slot value to the 3 to 60 range, or the connection value to 1 to
        // 30.
        if(!preferences.isExist("dataswitch_tempo_attesa_minimo_minuti"))
            preferences.put("dataswitch_tempo_attesa_minimo_minuti",3);
        if(!preferences.isExist("dataswitch_tempo_attesa_massimo_minuti"))
            preferences.put("dataswitch_tempo_attesa_massimo_minuti",60);

        if(!preferences.isExist("dataswitch_tempo_connessione_minuti"))
            preferences.put("dataswitch_tempo_connessione_minuti",3);
        if(!preferences.isExist("dataswitch_tempo_connessione_minimo_minuti"))
            preferences.put("dataswitch_tempo_connessione_minimo_minuti",1);
        if(!preferences.isExist("dataswitch_tempo_connessione_massimo_minuti"))
            preferences.put("dataswitch_tempo_connessione_massimo_minuti",30);

        // The live start and stop hours are seeded 7 and 0, while every preset slot below seeds 7
        // and 21. The live pair takes the slot's values once setPreferenceToPreset or
        // reloadPreferences runs.
        if(!preferences.isExist("dataswitch_ora_start_data"))
            preferences.put("dataswitch_ora_start_data",7);
        if(!preferences.isExist("dataswitch_ora_stop_data"))
            preferences.put("dataswitch_ora_stop_data",0);
        // The (long) casts make these values longs, so put is called with a long rather than an
        // int.
        if(!preferences.isExist("dataswitch_30_60_start_time"))
            preferences.put("dataswitch_30_60_start_time",(long)0);
        if(!preferences.isExist("dataswitch_30_60_stop_time"))
            preferences.put("dataswitch_30_60_stop_time",(long)0);


        // Active preset number, seeded 1. setPreferenceToPreset writes whatever number it is given
        // here, and performMigrazione_1 lowers it by one when it is between 2 and 5.
        if(!preferences.isExist("dataswitch_preset_active"))
            preferences.put("dataswitch_preset_active",1);

        // setPreferenceToPreset updates this only for numbers up to 5. Choosing a slot from 21 to
        // 27 therefore leaves it naming the last lower slot chosen.
        if(!preferences.isExist("dataswitch_preset_active_ripristino"))
            preferences.put("dataswitch_preset_active_ripristino",1);

        if(!preferences.isExist("dataswitch_preset_active_week"))
            preferences.put("dataswitch_preset_active_week",21);


        // The live app list is overwritten from a slot's list by setPreferenceToPreset and
        // reloadPreferences. The bl list below is the single list that foundAppToBl searches.
        if(!preferences.isExist("dataswitch_elenco_app"))
            preferences.put("dataswitch_elenco_app","");
        if(!preferences.isExist("dataswitch_elenco_bl"))
            preferences.put("dataswitch_elenco_bl","");

        if(!preferences.isExist("flag_manual"))
            preferences.put("flag_manual",true);
        if(!preferences.isExist("flag_dati"))
            preferences.put("flag_dati",true);
        if(!preferences.isExist("flag_sleep"))
            preferences.put("flag_sleep",false);
        if(!preferences.isExist("flag_dataswitch_attivazione_sleep"))
            preferences.put("flag_dataswitch_attivazione_sleep",false);
        if(!preferences.isExist("flag_gestore_preset_settimanale"))
            preferences.put("flag_gestore_preset_settimanale",false);
        if(!preferences.isExist("flag_dataswitch_flag_statistics"))
            preferences.put("flag_dataswitch_flag_statistics",false);
        if(!preferences.isExist("flag_dataswitch_30_60_minuti"))
            preferences.put("flag_dataswitch_30_60_minuti",false);
        if(!preferences.isExist("flag_30_minuti"))
            preferences.put("flag_30_minuti",false);
        if(!preferences.isExist("flag_60_minuti"))
            preferences.put("flag_60_minuti",false);
        if(!preferences.isExist("flag_dataswitch_screen_on_off"))
            preferences.put("flag_dataswitch_screen_on_off",true);
        if(!preferences.isExist("flag_modalita_schermo"))
            preferences.put("flag_modalita_schermo",false);
        if(!preferences.isExist("flag_modalita_schermo_schedule"))
            preferences.put("flag_modalita_schermo_schedule",false);

        if(!preferences.isExist("flag_gestore_preset_utente"))
            preferences.put("flag_gestore_preset_utente",true);

        if(!preferences.isExist("flag_tips"))
            preferences.put("flag_tips",true);

        if(!preferences.isExist("init_arrestaSchedulazioneERestaInAuto"))
            preferences.put("init_arrestaSchedulazioneERestaInAuto",false);

        if(!preferences.isExist("init_arrestaSchedulazionePerBl"))
            preferences.put("init_arrestaSchedulazionePerBl",false);


       //Variabili....
        if(!preferences.isExist("TempoRefreshBatteryServiceCorrente"))
            preferences.put("TempoRefreshBatteryServiceCorrente",(long)Constant.TIMER_REFRESH_BATTERY_SERVICES_RECEIVER);

        // The value is taken from Constant as it stands, with no cast, so its declared type
        // decides which put is used.
        if(!preferences.isExist("num_time_to_switch"))
            preferences.put("num_time_to_switch",Constant.TIME_TO_WEEK_CONTROL);

        if(!preferences.isExist("ora_termine_dataswitch_30_60_minuti"))
            preferences.put("ora_termine_dataswitch_30_60_minuti","");









        // Slots 1 to 5 and 21 to 27 each get the same five suffixed keys, seeded 7, 3, 7, 21 and
        // an empty list. Slots 6 to 20 are never seeded, so selecting or copying one of them falls
        // back to the defaults passed to get in the methods below.
        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_1"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_1",7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_1"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_1",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_1"))
            preferences.put("dataswitch_preset_ora_start_data_1",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_1"))
            preferences.put("dataswitch_preset_ora_stop_data_1",21);
        if(!preferences.isExist("dataswitch_elenco_app_1"))
            preferences.put("dataswitch_elenco_app_1","");

        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_2"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_2",7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_2"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_2",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_2"))
            preferences.put("dataswitch_preset_ora_start_data_2",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_2"))
            preferences.put("dataswitch_preset_ora_stop_data_2", 21);
        if(!preferences.isExist("dataswitch_elenco_app_2"))
            preferences.put("dataswitch_elenco_app_2","");

        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_3"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_3", 7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_3"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_3",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_3"))
            preferences.put("dataswitch_preset_ora_start_data_3",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_3"))
            preferences.put("dataswitch_preset_ora_stop_data_3", 21);
        if(!preferences.isExist("dataswitch_elenco_app_3"))
            preferences.put("dataswitch_elenco_app_3","");

        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_4"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_4", 7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_4"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_4",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_4"))
            preferences.put("dataswitch_preset_ora_start_data_4",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_4"))
            preferences.put("dataswitch_preset_ora_stop_data_4", 21);
        if(!preferences.isExist("dataswitch_elenco_app_4"))
            preferences.put("dataswitch_elenco_app_4","");

        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_5"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_5", 7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_5"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_5",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_5"))
            preferences.put("dataswitch_preset_ora_start_data_5",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_5"))
            preferences.put("dataswitch_preset_ora_stop_data_5", 21);
        if(!preferences.isExist("dataswitch_elenco_app_5"))
            preferences.put("dataswitch_elenco_app_5","");


        // foundAppToWl does not scan slots 21 to 27, and setPreferenceToPreset never records them
        // as the restore preset.
        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_21"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_21",7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_21"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_21",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_21"))
            preferences.put("dataswitch_preset_ora_start_data_21",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_21"))
            preferences.put("dataswitch_preset_ora_stop_data_21", 21);
        if(!preferences.isExist("dataswitch_elenco_app_21"))
            preferences.put("dataswitch_elenco_app_21","");

        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_22"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_22", 7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_22"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_22",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_22"))
            preferences.put("dataswitch_preset_ora_start_data_22",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_22"))
            preferences.put("dataswitch_preset_ora_stop_data_22", 21);
        if(!preferences.isExist("dataswitch_elenco_app_22"))
            preferences.put("dataswitch_elenco_app_22","");

        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_23"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_23", 7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_23"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_23",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_23"))
            preferences.put("dataswitch_preset_ora_start_data_23",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_23"))
            preferences.put("dataswitch_preset_ora_stop_data_23", 21);
        if(!preferences.isExist("dataswitch_elenco_app_23"))
            preferences.put("dataswitch_elenco_app_23","");

        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_24"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_24", 7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_24"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_24",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_24"))
            preferences.put("dataswitch_preset_ora_start_data_24",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_24"))
            preferences.put("dataswitch_preset_ora_stop_data_24", 21);
        if(!preferences.isExist("dataswitch_elenco_app_24"))
            preferences.put("dataswitch_elenco_app_24","");

        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_25"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_25", 7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_25"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_25",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_25"))
            preferences.put("dataswitch_preset_ora_start_data_25",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_25"))
            preferences.put("dataswitch_preset_ora_stop_data_25", 21);
        if(!preferences.isExist("dataswitch_elenco_app_25"))
            preferences.put("dataswitch_elenco_app_25","");

        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_26"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_26", 7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_26"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_26",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_26"))
            preferences.put("dataswitch_preset_ora_start_data_26",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_26"))
            preferences.put("dataswitch_preset_ora_stop_data_26", 21);
        if(!preferences.isExist("dataswitch_elenco_app_26"))
            preferences.put("dataswitch_elenco_app_26","");

        if(!preferences.isExist("dataswitch_preset_tempo_attesa_minuti_27"))
            preferences.put("dataswitch_preset_tempo_attesa_minuti_27", 7);
        if(!preferences.isExist("dataswitch_preset_tempo_connessione_minuti_27"))
            preferences.put("dataswitch_preset_tempo_connessione_minuti_27",3);
        if(!preferences.isExist("dataswitch_preset_ora_start_data_27"))
            preferences.put("dataswitch_preset_ora_start_data_27",7);
        if(!preferences.isExist("dataswitch_preset_ora_stop_data_27"))
            preferences.put("dataswitch_preset_ora_stop_data_27", 21);
        if(!preferences.isExist("dataswitch_elenco_app_27"))
            preferences.put("dataswitch_elenco_app_27","");






    }


    /**
     * Scans the app lists of slots 1 to 5 only, uppercasing both sides, and returns true at the
     * first slot whose list contains the needle as a substring. Example: slot 3 holds
     * "com.alpha.chat" and the needle is "com.alpha". "COM.ALPHA.CHAT" contains "COM.ALPHA", so
     * the loop stops at x=3 and returns true. Because the match is by substring, a prefix of a
     * longer package name also matches. An empty needle returns true at x=1, and a null needle
     * throws NullPointerException at toUpperCase.
     */
    public static boolean foundAppToWl(String sAppToFound)
    {
        boolean bSearch = false;

        for(int x = 1; x<=5;x++)
        {
            // The key is built from the loop index, so x from 1 to 5 reads dataswitch_elenco_app_1
            // through dataswitch_elenco_app_5.
            String sIndice = "dataswitch_elenco_app_" + x;

            //CONTROLLO IN SICUREZZA
            String s = GestoreImpostazioni.getInstance().getPreferencesPointer().get(sIndice, "").toUpperCase();
            if(s.contains(sAppToFound.toUpperCase())) {
                bSearch=true;
                // No later slot can change a true result, so the loop stops at the first hit.
                break;
            }
        }

        return bSearch;
    }


    /**
     * Uses the same uppercase substring match as foundAppToWl, but against the single list
     * dataswitch_elenco_bl. init seeds that list as an empty string, so until something is stored
     * there, any non-empty needle gives false.
     */
    public static boolean foundAppToBl(String sAppToFound)
    {
        boolean bSearch = false;
        String sIndice = "dataswitch_elenco_bl";

        //CONTROLLO IN SICUREZZA
        String s = GestoreImpostazioni.getInstance().getPreferencesPointer().get(sIndice, "").toUpperCase();
        if(s.contains(sAppToFound.toUpperCase())) {
            bSearch=true;
        }


        return bSearch;
    }




    /**
     * Same match against wizard_dataswitch_elenco_bl, a key that init does not seed. When the key
     * is absent, the empty string passed to get is the fallback, and the answer then depends only
     * on whether the needle is empty.
     */
    public static boolean foundAppToBl_on_Wizard(String sAppToFound)
    {
        boolean bSearch = false;
        String sIndice = "wizard_dataswitch_elenco_bl";

        //CONTROLLO IN SICUREZZA
        String s = GestoreImpostazioni.getInstance().getPreferencesPointer().get(sIndice, "").toUpperCase();
        if(s.contains(sAppToFound.toUpperCase())) {
            bSearch=true;
        }


        return bSearch;
    }


    /**
     * Makes slot iNumPreset current. It records the number as active, and also as the restore
     * preset when the number is 5 or less, then copies the slot's five values onto the live keys.
     * Example: iNumPreset=23 sets active to 23, leaves the restore value at its previous number
     * (say 2), and loads the live wait from dataswitch_preset_tempo_attesa_minuti_23, which is
     * seeded 7. The only check is the upper bound, so 0 or a negative number is also stored as the
     * restore preset.
     */
    public static void setPreferenceToPreset(Context ctx, int iNumPreset)
    {

        if(iNumPreset <=5) GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_active_ripristino", iNumPreset);

        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_active", iNumPreset);


        // The fallbacks 5, 2, 7 and 0 apply only when the slot key is absent. For the seeded
        // slots, the stored values are used, and these start as 7, 3, 7 and 21.
        int dataswitch_tempo_attesa_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_tempo_attesa_minuti_" + iNumPreset, 5);
        int dataswitch_tempo_connessione_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_tempo_connessione_minuti_" + iNumPreset, 2);
        int dataswitch_ora_start_data = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_ora_start_data_" + iNumPreset, 7);
        int dataswitch_ora_stop_data = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_ora_stop_data_" + iNumPreset, 0);
        String dataswitch_elenco_app = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_elenco_app_" + iNumPreset, "");

        // The live keys are overwritten whatever they held, so any change made to a live value and
        // not written back to a slot is lost here.
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_tempo_attesa_minuti", dataswitch_tempo_attesa_minuti);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_tempo_connessione_minuti", dataswitch_tempo_connessione_minuti);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_ora_start_data", dataswitch_ora_start_data);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_ora_stop_data", dataswitch_ora_stop_data);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_elenco_app", dataswitch_elenco_app);

    }

    /**
     * Performs the same slot-to-live copy as setPreferenceToPreset, but leaves the active and
     * restore numbers alone. Passing a number other than the active one therefore leaves
     * dataswitch_preset_active naming a different slot from the one whose values are now live.
     */
    public static void reloadPreferences(int iNumPreset)
    {
        int dataswitch_tempo_attesa_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_tempo_attesa_minuti_" + iNumPreset, 5);
        int dataswitch_tempo_connessione_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_tempo_connessione_minuti_" + iNumPreset, 2);
        int dataswitch_ora_start_data = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_ora_start_data_" + iNumPreset, 7);
        int dataswitch_ora_stop_data = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_ora_stop_data_" + iNumPreset, 0);
        String dataswitch_elenco_app = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_elenco_app_" + iNumPreset, "");

        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_tempo_attesa_minuti", dataswitch_tempo_attesa_minuti);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_tempo_connessione_minuti", dataswitch_tempo_connessione_minuti);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_ora_start_data", dataswitch_ora_start_data);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_ora_stop_data", dataswitch_ora_stop_data);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_elenco_app", dataswitch_elenco_app);
    }


    /**
     * Reads all five source values before writing any, and then overwrites the destination slot.
     * The source slot is left as it was. If a source key is absent, the destination receives the
     * fallback 5, 2, 7, 0 or empty list. The active number and the live keys are not touched.
     */
    public static void copyPresetOnPreset(int iPresetFrom, int iPresetTo)
    {
        int dataswitch_tempo_attesa_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_tempo_attesa_minuti_" + iPresetFrom, 5);
        int dataswitch_tempo_connessione_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_tempo_connessione_minuti_" + iPresetFrom, 2);
        int dataswitch_ora_start_data = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_ora_start_data_" + iPresetFrom, 7);
        int dataswitch_ora_stop_data = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_ora_stop_data_" + iPresetFrom, 0);
        String dataswitch_elenco_app = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_elenco_app_" + iPresetFrom, "");

        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_tempo_attesa_minuti_" + iPresetTo, dataswitch_tempo_attesa_minuti);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_tempo_connessione_minuti_" + iPresetTo, dataswitch_tempo_connessione_minuti);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_ora_start_data_" + iPresetTo, dataswitch_ora_start_data);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_ora_stop_data_" + iPresetTo, dataswitch_ora_stop_data);
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_elenco_app_" + iPresetTo, dataswitch_elenco_app);
    }

    /**
     * Shifts slot contents down: 2 onto 1, 3 onto 2, 4 onto 3, 5 onto 4. Ascending order is
     * required, because each slot is read as a source before a later step overwrites it. Starting
     * with 5 onto 4 would carry slot 5's values down into slots 1 to 4. Afterwards slots 4 and 5
     * hold equal values, slot 1's former contents are gone, and slots 21 to 27 are untouched. A
     * second run shifts again. The init_migrazione_1 flag is written last, so it stays false if an
     * earlier step throws.
     */
    public static void performMigrazione_1()
    {
        //COPY PRESET 2 su 1
        // copy 3 su 2.. copy 4 su 3
        //copy 5 su 4

        copyPresetOnPreset(2,1);
        copyPresetOnPreset(3,2);
        copyPresetOnPreset(4,3);
        copyPresetOnPreset(5,4);

        //MODIFICA PRESET ACTIVE SE TRA 2 E 5 --> -1
        int preset_active = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_active", 1);

        if(preset_active > 1 && preset_active <= 5) {
            int preset_active_to_set = preset_active -1 ;
            GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_active", preset_active_to_set);
            // The restore number is set to the same value even if it differed from the active
            // number before the migration.
            GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_active_ripristino", preset_active_to_set);
        }

        //DATASWITCH PRESET 2X non toccati...
        GestoreImpostazioni.getInstance().getPreferencesPointer().put("init_migrazione_1", true);



    }

}
