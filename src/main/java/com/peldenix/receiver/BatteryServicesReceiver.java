/*
 * Decides on each broadcast whether mobile data should be on or off, and keeps the notification
 * icon in step with the battery state. onReceive first counts down a stored counter that triggers
 * a weekly check. It then samples Wi-Fi, mobile data, hotspot and the foreground package into the
 * instance fields. Wi-Fi, the app's own foreground activity and an active hotspot are handled
 * directly. Otherwise a fixed chain of check methods writes flags into the preferences reached
 * through GestoreImpostazioni, and controllaScheduler reads those flags back to pick the data
 * state, so the checks must run before it.
 */
package com.peldenix.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.peldenix.activity.gestore.GestoreNotifiche;
import com.peldenix.activity.gestore.GestoreReteDati;
import com.peldenix.activity.gestore.GestoreWeek;
import com.peldenix.activity.gestore.GestoreWifiAp;
import com.peldenix.activity.scheduler.Scheduler;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;
import com.peldenix.utility.DateControl;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.LogSBS;
import com.peldenix.utility.MyToast;
import com.peldenix.utility.Utility;

import java.util.List;

/**
 * The broadcast's action is never read, so every intent delivered to this receiver runs the same
 * sequence in onReceive.
 */
public class BatteryServicesReceiver extends BroadcastReceiver {

    /**
     * Snapshots overwritten at the start of every onReceive before any use; bData lets
     * controllaScheduler call setOnOffMobileData only when the wanted state differs from the
     * current one.
     */
    boolean bWifi = false;
    boolean bData = false;
    boolean bAPWifi = false;
    boolean bMyApp = false;

    private void controllaModalitaSchermo(Context context) {

    }

    /**
     * True when the package of the foreground task equals this app's own package name; onReceive
     * uses it to force mobile data on while the app itself is on screen.
     */
    private boolean isMyPackage(Context context) {
        String sRunPackage = getPackageInUse(context);
        String sMyPackage = context.getPackageName();
        if (sMyPackage.equals(sRunPackage))
            return true;

        return false;
    }

    /**
     * Returns the package of the top activity of the first running task, or "" when there is no
     * task. Throws if topActivity is null, since that case is not checked.
     */
    private String getPackageInUse(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // The first in the list of RunningTasks is always the foreground
        // task.
        List<ActivityManager.RunningTaskInfo> taskInfo =
                am.getRunningTasks(1);
        // An empty task list yields the empty string instead of failing on get(0), and callers
        // compare that string against their package lists like any other name.
        if (taskInfo.isEmpty())
            return "";
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        String strPakageName = componentInfo.getPackageName();
        return strPakageName;
    }

    /**
     * Keeps the preference init_arrestaSchedulazioneERestaInAuto equal to whether the foreground
     * package is in the list from getPackageList. It writes only on a change, so the log banner
     * appears once on entry and once on exit, and the toast only on entry. controllaScheduler
     * reads this flag as flag_applicazione_pp and, in its deep-sleep and non-sleep branches, turns
     * data on while it is set.
     */
    public void controllaAppAuto(Context context) {
        boolean init_arrestaSchedulazioneERestaInAuto =
                GestoreImpostazioni.getInstance().getPreferencesPointer().get("init_arrestaSchedulazioneERestaInAuto", false);
        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "init_arrestaSchedulazioneERestaInAuto - [" +
                        init_arrestaSchedulazioneERestaInAuto + "]"
                , false);
        List<String> listPkg =
                GestoreImpostazioni.getInstance().getPackageList();
        String strPakageName = getPackageInUse(context);
        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "APP Attiva - [" +
                        strPakageName + "]"
                , false);
        // Every listed package is logged on each call, so each broadcast that reaches this method
        // adds one log line per list entry.
        for (int i = 0; i < listPkg.size(); i++) {
            String sAppInList = listPkg.get(i);
            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "App - " +
                            sAppInList, false
            );
        }
        // Example: the list holds two packages, one of them is in the foreground and the flag is
        // false, so the flag becomes true and a toast appears if tooltips are enabled; the next
        // broadcast with the same app finds the flag already true and does nothing.
        if (listPkg.contains(strPakageName)) {
            if (!init_arrestaSchedulazioneERestaInAuto) {
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "************************************************", false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Attivazione dati permanente per App: " +
                        strPakageName, false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "************************************************", false);
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("init_arrestaSchedulazioneERestaInAuto", true);
                boolean bTooltip = Utility.isTooltipEnabled(context);
                if (bTooltip) {
                    String s_AttRete = context.getString(R.string.s_attivazione_rete_per);
                    MyToast.makeText(context,
                            s_AttRete + " " + strPakageName,
                            Toast.LENGTH_SHORT);
                }
            }
        } else {
            // Leaving a listed app clears the flag, which sends controllaScheduler back to its
            // non-whitelist branches on this same broadcast.
            if (init_arrestaSchedulazioneERestaInAuto) {
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "************************************************", false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Riattivazione della normale schedulazione", false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "************************************************", false);
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("init_arrestaSchedulazioneERestaInAuto", false);
            }
        }
    }

    /**
     * Same entry and exit pattern as controllaAppAuto, but for the black list from
     * getPackageListBl and the preference init_arrestaSchedulazionePerBl. While it is set, and
     * manual mode is off, controllaScheduler switches data off ahead of every other rule, charging
     * and screen-on included.
     */
    public void controllaAppBL(Context context) {
        boolean init_arrestaSchedulazionePerBl =
                GestoreImpostazioni.getInstance().getPreferencesPointer().get("init_arrestaSchedulazionePerBl", false);
        List<String> listPkgBl =
                GestoreImpostazioni.getInstance().getPackageListBl();
        String strPakageName = getPackageInUse(context);
        if (listPkgBl.contains(strPakageName)) {
            if (!init_arrestaSchedulazionePerBl) {
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "*********************************************************************", false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Disattivazione dati permanente per App in Black List: "
                        + strPakageName, false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "*********************************************************************", false);
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("init_arrestaSchedulazionePerBl", true);
                boolean bTooltip = Utility.isTooltipEnabled(context);
                if (bTooltip) {
                    String s_AppInBL =
                            context.getString(R.string.s_applicazione_in_blacklist);
                    MyToast.makeText(context,
                            s_AppInBL + " " + strPakageName,
                            Toast.LENGTH_SHORT);
                }
            }
        } else {
            if (init_arrestaSchedulazionePerBl) {
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "************************************************", false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Riattivazione della normale schedulazione", false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "************************************************", false);
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("init_arrestaSchedulazionePerBl", false);
            }
        }
    }

    /**
     * Turns the stored battery level into the low-battery flag: flag_battery_level is true when
     * dataswitch_livello_batteria_corrente is at or below
     * dataswitch_livello_batteria_scarica_utente. With the defaults 100 and 10 the flag stays
     * false; a stored level of 10 with threshold 10 sets it, and 11 clears it again. The level
     * comes from preferences, not from the battery, so it is only as current as the last write of
     * that key.
     */
    private void controllaLivelloBatteriaPerBatteriaScarica(Context context) {
        int livelloBatteriaScaricaUtente = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_livello_batteria_scarica_utente", 10);
        int livelloBatteriaCorrente = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_livello_batteria_corrente", 100);
        boolean flag_battery_level = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_battery_level", false);
        if (livelloBatteriaCorrente <= livelloBatteriaScaricaUtente) {
            // The flag is written only when it changes, so repeated broadcasts at the same level
            // leave preferences untouched.
            if (!flag_battery_level) {
                flag_battery_level = true;
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_battery_level", flag_battery_level);
            }
        } else {
            if (flag_battery_level) {
                flag_battery_level = false;
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_battery_level", flag_battery_level);
            }
        }
    }

    /**
     * Mirrors the deep-sleep window reported by DateControl.isInDeepSleepNoSetDate into
     * flag_sleep, logging a banner on each transition. controllaScheduler and the notification
     * icon both read flag_sleep, which is why onReceive calls this before controllaScheduler.
     */
    public void controllaDeepSleep(Context context) {

        DateControl dc = new DateControl();
        boolean isInSleep = dc.isInDeepSleepNoSetDate(context);
        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Controllo sleep mode (isInSleep): " + isInSleep, false);
        boolean flag_sleep = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_sleep", false);
        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "flag sleep mode (flag_sleep): " + flag_sleep, false);
        if (!isInSleep) {
            if (flag_sleep) {
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "************************************************", false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Impostazione Uscita modalita\u00a0 DeepSleep          ", false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "************************************************", false);
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_sleep", false);
            }
        } else {
            // On entry only, the next restart time is computed from the stored start and stop
            // hours, each defaulting to 0, and saved as dataswitch_next_restart_deep before the
            // flag is set; staying inside the window does not recompute it.
            if (!flag_sleep) {
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "------------------------------------------------", false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Impostazione Inizio modalita\u00a0 DeepSleep", false);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "------------------------------------------------", false);
                int oraStop = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_ora_stop_data", 0);
                int oraStart = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_ora_start_data", 0);
                String sDataNextRestartDeep = dc.getDataDeepSleep(oraStart, oraStop);
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_next_restart_deep", sDataNextRestartDeep);
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_sleep", true);
            }
        }
    }

    /**
     * Chooses the mobile data state from preference flags, comparing each choice against the bData
     * snapshot so setOnOffMobileData is called only when the state must change. In manual mode
     * nothing happens at all. Screen mode is evaluated first and may skip the normal timing. The
     * normal timing then ranks, in order: black list, charging with network-on-charge enabled, low
     * battery, the 30/60-minute flag, deep sleep with the white list, and finally flag_dati. The
     * notification icon is refreshed last.
     */
    public void controllaScheduler(Context context) {
        boolean flag_dati = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_dati", false);
        boolean flag_sleep = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_sleep", false);
        boolean flag_applicazione_pp = GestoreImpostazioni.getInstance().getPreferencesPointer().get("init_arrestaSchedulazioneERestaInAuto", false);
        boolean flag_manual = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_manual", false);
        boolean flag_battery_low_level = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_battery_level", false);
        boolean flag_batteriaInCarica = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_batteria_in_carica", false);
        boolean flag_ReteAccesaCoTelefonoInCarica =
                GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_chkAbilitazioneReteInCarica", false);
        boolean flag_dataswitch_30_60_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_dataswitch_30_60_minuti", false);
        boolean flag_SchedulazionePerBl = GestoreImpostazioni.getInstance().getPreferencesPointer().get("init_arrestaSchedulazionePerBl", false);
        // flag_screen defaults to true, so with no stored value the screen is treated as on.
        boolean flag_screen = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_dataswitch_screen_on_off", true);
        boolean flag_modalita_schermo =
                GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_modalita_schermo", false);
        boolean flag_modalita_schermo_schedule =
                GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_modalita_schermo_schedule", false);
        boolean bContinueNormalTiming = true; // Flag per utilizzare il timing normale o uno specifico per acceso/spento lo schermo
        int dataswitch_tempo_attesa_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_tempo_attesa_minuti", 5);
        int dataswitch_tempo_connessione_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_tempo_connessione_minuti", 5);
        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "dataswitch_tempo_attesa_minuti: " + dataswitch_tempo_attesa_minuti, false);
        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "dataswitch_tempo_connessione_minuti: " + dataswitch_tempo_connessione_minuti, false);
        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 000", false);
        // Manual mode skips both the data decision and the icon update at the end of this block.
        if (!flag_manual) {
            if (flag_modalita_schermo || flag_modalita_schermo_schedule) {
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 001", false);
                if (flag_screen) { // Timing per quando lo schermo e' acceso
                    LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 002", false);
                    // With the screen on, only the black list counts here: data goes off for a
                    // blacklisted foreground app and on otherwise, whatever the battery, sleep or
                    // charging state.
                    if (flag_SchedulazionePerBl) {
                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 003", false);
                        if (bData) { // Se la rete dati e' accesa in questo stato non deve essere accesa
                            GestoreReteDati.setOnOffMobileData(context, false, false);
                            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (0) Spengo la rete dati per app in BlackList", false);
                        }
                    } else {
                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 004", false);
                        if (!bData) { // Se la rete dati e' spenta in questo stato deve essere accesa
                            GestoreReteDati.setOnOffMobileData(context, true, false);
                            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (10) Accendo la rete dati per schermo acceso", false);
                        }
                    }
                    bContinueNormalTiming = false; // Lo schermo e' acceso: non eseguire la normale schedulazione
                } else { // Lo schermo e' spento
                    LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 005", false);
                    if (!flag_modalita_schermo_schedule) {
                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 006", false);
                        if (bData) { // Se la rete dati e' accesa in questo stato non deve essere accesa
                            GestoreReteDati.setOnOffMobileData(context, false, false);
                            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (10) Spengo la rete dati per schermo spento", false);
                        }
                        // Se la scheduazione non e' attiva in schermo acceso/spento
                        // spengo la rete dati sempre e non seguo
                        // la normale schedulazione
                        bContinueNormalTiming = false; // Lo schermo e' spento: non eseguire la normale schedulazione
                    }
                }
            }
            // Reached when neither screen-mode flag is set, or when the screen is off with
            // flag_modalita_schermo_schedule set. Example: flag_modalita_schermo true, schedule
            // false and screen off, so data is turned off and this block is skipped; the same
            // flags with screen on turn data on unless blacklisted, and the block is skipped too.
            if (bContinueNormalTiming) {
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 007", false);
                if (flag_SchedulazionePerBl) {
                    LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 008", false);
                    if (bData) { // Se la rete dati e' accesa in questo stato non deve essere accesa
                        GestoreReteDati.setOnOffMobileData(context, false, false);
                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (0) Spengo la rete dati per app in BlackList", false);
                    }
                } else {
                    LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 009", false);
                    // Charging with dataswitch_chkAbilitazioneReteInCarica set turns data on and
                    // skips the whole low-battery and sleep block below, because the local flag
                    // stays true; charging without that option falls through to the same rules as
                    // running on battery.
                    if (flag_batteriaInCarica) {
                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 010", false);
                        if (flag_ReteAccesaCoTelefonoInCarica) {
                            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 011", false);
                            if (!bData) { // Se la rete dati e' spenta in questo stato deve essere accesa
                                GestoreReteDati.setOnOffMobileData(context, true, false);
                                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (3) Accendo la rete dati", false);
                            }
                        }
                    } else {
                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 012", false);
                        // Only the local copy is cleared, not the preference, so the block below
                        // runs whenever the phone is not charging, even with the option enabled.
                        flag_ReteAccesaCoTelefonoInCarica = false;
                    }
                    // Siamo in un momento in cui bisogna "gestire" la rete dati: con il minimo sindacale di batteria in carica

                    if (!flag_ReteAccesaCoTelefonoInCarica) {
                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 013", false);
                        // Low battery outranks the 30/60-minute flag, deep sleep and the white
                        // list: with flag_battery_level set, the else branch turns data off.
                        if (!flag_battery_low_level) {
                            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 014", false);
                            // When flag_dataswitch_30_60_minuti is set, the else branch turns data
                            // on regardless of sleep or white list.
                            if (!flag_dataswitch_30_60_minuti) {
                                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 015", false);
                                // Inside the deep-sleep window data follows only the white-list
                                // flag, on for a listed app and off otherwise, and flag_dati is
                                // ignored.
                                if (flag_sleep) {
                                    LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 016", false);
                                    if (flag_applicazione_pp) {
                                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 017", false);
                                        if (!bData) { // Se la rete dati e' spenta in questo stato deve essere accesa
                                            GestoreReteDati.setOnOffMobileData(context, true, false);
                                            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (0) Accendo la rete dati", false);
                                        }
                                    } else {
                                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 018", false);
                                        if (bData) { // Se la rete dati e' accesa in questo stato non deve essere accesa
                                            GestoreReteDati.setOnOffMobileData(context, false, false);
                                            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (2) Spengo la rete dati", false);
                                        }
                                    }
                                } else {
                                    // Non siamo nella Deep Sleep ms classica
                                    LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 019", false);

                                    if (flag_applicazione_pp) {
                                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 020", false);
                                        // A whitelisted app gets data on whatever flag_dati says.
                                        // The non-whitelisted branch below instead follows
                                        // flag_dati in both directions.
                                        if (!bData) { // Se la rete dati e' spenta in questo stato deve essere accesa
                                            GestoreReteDati.setOnOffMobileData(context, true, false);
                                            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (3) Accendo la rete dati", false);
                                        }
                                    } else {
                                        //  App NON in whiteList
                                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 021", false);
                                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 021 - flag_dati: " + flag_dati, false);
                                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 021 - bData    : " + bData, false);
                                        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 021", false);
                                        // Example: flag_dati true with bData false calls
                                        // setOnOffMobileData(context, true, false), while
                                        // flag_dati true with bData true makes no call. flag_dati
                                        // is only read in this class, never written.
                                        if (!flag_dati) {
                                            if (bData) { // Se la rete dati e' accesa in questo stato non deve essere accesa
                                                GestoreReteDati.setOnOffMobileData(context, false, false);
                                                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (5) Spengo la rete dati", false);
                                            }
                                        }
                                        if (flag_dati) {
                                            if (!bData) { // Se la rete dati e' spenta in questo stato deve essere accesa
                                                GestoreReteDati.setOnOffMobileData(context, true, false);
                                                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (6) Accendo la rete dati", false);
                                            }
                                        }
                                    }
                                }
                            } else {
                                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 022", false);
                                if (!bData) { // Se la rete dati e' spenta in questo stato deve essere accesa
                                    GestoreReteDati.setOnOffMobileData(context, true, false);
                                    LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (7) Accendo la rete dati", false);
                                }
                            }
                        } else {
                            // Batteria troppo scarica
                            // Spengo la rete modile se non e' stata spenta
                            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- 023", false);
                            if (bData) { // Se la rete dati e' accesa in questo stato non deve essere accesa
                                GestoreReteDati.setOnOffMobileData(context, false, false);
                                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (8) Spengo la rete dati", false);
                            }
                            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- " + "Batteria Scarica", false);
                        }
                    }
                }
            }

            // Notifica sullo stato della batteria
            int icon = GestoreNotifiche.getInstance(context).getActualIconNotification();
            // Icon priority: charging (green) over low battery (red) over deep sleep (blue) over
            // the classic icon. Charging here uses dataswitch_batteria_in_carica alone, whatever
            // the network-on-charge option. Each branch calls setIconNotification only when
            // getActualIconNotification returns a different icon, so an unchanged state makes no
            // call.
            if (flag_batteriaInCarica) {
                if (icon != GestoreNotifiche.IC_NOTE_VERDE_IN_CARICA) {
                    GestoreNotifiche.getInstance(context).setIconNotification(GestoreNotifiche.IC_NOTE_VERDE_IN_CARICA, context);
                }
            } else {
                if (flag_battery_low_level) {
                    if (icon != GestoreNotifiche.IC_NOTE_ROSSA)
                        GestoreNotifiche.getInstance(context).setIconNotification(GestoreNotifiche.IC_NOTE_ROSSA, context);
                } else {
                    if (flag_sleep) {
                        if (icon != GestoreNotifiche.IC_NOTE_BLU)
                            GestoreNotifiche.getInstance(context).setIconNotification(GestoreNotifiche.IC_NOTE_BLU, context);
                    } else {
                        if (icon != GestoreNotifiche.IC_CLASSIC)
                            GestoreNotifiche.getInstance(context).setIconNotification(GestoreNotifiche.IC_CLASSIC, context);
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Controllo in corso.... ", false);
        // The rest of the class uses the no-argument getInstance, so when it returns null the
        // Context overload is called first to create the instance.
        if (GestoreImpostazioni.getInstance() == null)
            GestoreImpostazioni.getInstance(context);
        // num_time_to_switch counts broadcasts down to a weekly check and defaults to
        // Constant.TIME_TO_WEEK_CONTROL when missing. Example: a stored 1 is decremented and
        // stored as 0; the next broadcast sees 0, resets it and calls GestoreWeek.controllaWeek,
        // so with a reset value of N the check runs once every N+1 broadcasts.
        int numTimeToSwitch = GestoreImpostazioni.getInstance().getPreferencesPointer().get("num_time_to_switch", Constant.TIME_TO_WEEK_CONTROL);
        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "numTimeToSwitch : " + numTimeToSwitch, false);
        if (numTimeToSwitch <= 0) {
            GestoreImpostazioni.getInstance().getPreferencesPointer().put("num_time_to_switch", Constant.TIME_TO_WEEK_CONTROL);
            boolean bRestarted = GestoreWeek.controllaWeek(context, true);
            // When controllaWeek returns true the rest of this broadcast, including all data
            // switching and the screen on/off control, is skipped.
            if (bRestarted)
                return;
        } else {
            numTimeToSwitch--;
            GestoreImpostazioni.getInstance().getPreferencesPointer().put("num_time_to_switch", numTimeToSwitch);
        }
        // Refreshed before any check so controllaScheduler's bData comparisons see this
        // broadcast's state.
        bWifi = GestoreReteDati.isWiFiConnected(context);
        bData = GestoreReteDati.isDataConnected(context);
        bAPWifi = new GestoreWifiAp(context).isWifiApEnabled();
        bMyApp = isMyPackage(context);
        boolean bSetWifi = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_wifi", false);
        // dataswitch_wifi holds the Wi-Fi state seen on the previous broadcast, so data is
        // switched off only on the transition into Wi-Fi and not again while it stays connected.
        // While Wi-Fi remains connected nothing else runs, not even
        // Scheduler.startScreenOnOffControl.
        if (bWifi) {
            // Collegati in wifi: la rete dati viene spenta al cambio di stato
            if (bSetWifi != bWifi) {
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_wifi", bWifi);
                GestoreReteDati.setOnOffMobileData(context, false, true);
                LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (8) Spengo la rete dati per wifi accesa", false);

            }
        } else {
            if (bSetWifi != bWifi)
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_wifi", bWifi);
            // With Wi-Fi off, the app itself in the foreground turns data on with no bData check,
            // an active hotspot turns it on only if it is off, and any other case runs the full
            // chain of checks.
            if (bWifi || bAPWifi || bMyApp) {
                if (bMyApp) {
                    GestoreReteDati.setOnOffMobileData(context, true, false);
                    LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (8) Accendo la rete dati per smart battery saver attivo", false);
                } else if (bAPWifi && !bData) {
                    GestoreReteDati.setOnOffMobileData(context, true, false);
                    LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "---------- (8) Accendo la rete dati per hotspot wifi acceso", false);
                }
            } else {
                // Order matters: controllaAppBL, the battery check, controllaDeepSleep and
                // controllaAppAuto write the flags that controllaScheduler reads back from
                // preferences on this same broadcast.
                controllaModalitaSchermo(context);
                controllaAppBL(context);
                controllaLivelloBatteriaPerBatteriaScarica(context);
                controllaDeepSleep(context);
                controllaAppAuto(context);
                controllaScheduler(context);
            }

            // Runs on every broadcast without Wi-Fi, whichever branch above was taken.
            Scheduler.startScreenOnOffControl(context);
        }
    }
}
