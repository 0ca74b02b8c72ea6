/*
 * Drives the main screen: a grid of toggle buttons whose state is saved in GestoreImpostazioni
 * preferences and whose clicks start or stop Scheduler work, switch between user and weekly
 * presets, or open other activities. onCreate sets up preferences, runs a migration when the
 * version code changes, registers this activity with an EventNotifier, builds the grid in run(),
 * and then restores which buttons are enabled, badged and checked by sending events. The SBSEvent
 * methods this activity implements apply checks, enabled state and badges to gridView through
 * Utility, so gridView has to exist before any of those events is sent. Click handlers keep the
 * four screen and timer modes exclusive of each other, in both the grid and preferences, and do
 * the same for the user-preset and weekly buttons. Managed dialogs handle preset choice, the info
 * text and the statistics prompt.
 */
package com.peldenix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenix.activity.gestore.GestoreNotifiche;
import com.peldenix.activity.gestore.GestoreWeek;
import com.peldenix.activity.scheduler.Scheduler;
import com.peldenix.callback.EventManager;
import com.peldenix.callback.EventNotifier;
import com.peldenix.callback.SBSEvent;
import com.peldenix.data.DataManagerMain;
import com.peldenix.data.DataManagerUserPreset;
import com.peldenix.data.databean.ButtonCheckState;
import com.peldenix.data.datahelper.Item;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.InitPreferences;
import com.peldenix.utility.LogSBS;
import com.peldenix.utility.MyTips;
import com.peldenix.utility.MyToast;
import com.peldenix.utility.Utility;
import com.peldenix.view.ImageAdapter;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SBSEvent so the EventNotifier created in inizializzazione has this activity as its
 * target; the handlers that do work all write into gridView, the main button grid.
 */
public class MainActivity extends Activity implements SBSEvent 
{
	/**
	 * Ids for the managed dialogs: onCreateDialog switches on them, and showDialog and
	 * removeDialog use them as keys, so each must stay distinct. DIALOG_INFO_ID is also passed to
	 * createInfoDialog to choose its layout.
	 */
	static final int DIALOG_INFO_ID              = 2;
	static final int DIALOG_SCELTA_PRESET_ID     = 4;
	static final int DIALOG_START_STATISTICS     = 7;

	/**
	 * Banner view and its request; onCreate fills each only if it is still null, then loads one
	 * ad.
	 */
	private AdView mAdView = null;
	private AdRequest ar = null;
	GridView gridView = null;
	GridView gridViewSceltaPreset = null;
	/**
	 * dc backs the main grid built in run(), and the preset dialog's click handler also uses it to
	 * uncheck buttons by tag; du holds the preset dialog's data and is replaced each time that
	 * dialog is built.
	 */
	DataManagerMain dc = null;
	DataManagerUserPreset du = null;
	
	/**
	 * Last dialog built by a create method; each builder overwrites it, while onCreateDialog works
	 * with its own local variable of the same name.
	 */
	Dialog dialog;
	
	Activity activity = null;
	
	/**
	 * The order matters: inizializzazione builds the grid and restores its state before the ad
	 * loads, and the tips dialog is shown last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState ) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
				
		activity = this;
		
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "------------------------------------------", false);
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "Inizializzazione di DataSwitch Manager", false);
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "------------------------------------------", false);
		
		inizializzazione();
		
		if(ar == null)
			ar = new AdRequest();

		if(mAdView == null)
			mAdView = (AdView) findViewById(R.id.ad);
		
		mAdView.loadAd(ar);
		
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "------------------------------------------", false);
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "DataSwitch Manager Inizializzato", false);
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "------------------------------------------", false);
		
		// flag_tips defaults to true, so the tips dialog appears on each start unless the stored
		// value is false.
		boolean bTips = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_tips", true);
		
		if(bTips)
		{
			MyTips cdd=new MyTips(this);
			// Replaces the window background with a transparent colour so only the dialog's own
			// content is drawn.
			cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			cdd.show();
		}

	}

	/**
	 * Sets up shared state in a fixed order: preferences, the settings singleton, the refresh
	 * timing, the version migration, the event notifier, the grid, and then the enabled state,
	 * badges and checks of the buttons. Later steps read values or objects that earlier steps
	 * create.
	 */
	private void inizializzazione()
	{
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "Inizializzazione delle preferenze", false);
		InitPreferences.init(getApplicationContext());
		
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "Inizializzazione del GestoreImpostazioni", false);
		// First getInstance call, made with the application context; the other calls in this class
		// use the no-argument form.
		GestoreImpostazioni.getInstance(getApplicationContext());

		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "Inizializzazione della reattività", false);
		Utility util = new Utility();
		
		// The interval from Utility is written on every start, replacing any earlier
		// TempoRefreshBatteryServiceCorrente value.
		long dataswitch_livello_reattivita = util.getTimingReattivita(true);

		GestoreImpostazioni.getInstance().getPreferencesPointer().put("TempoRefreshBatteryServiceCorrente", dataswitch_livello_reattivita);
		
		//------------------------------------------------------
		// MIGRAZIONE 1
		//------------------------------------------------------
		boolean bMigrazione_1 = GestoreImpostazioni.getInstance().getPreferencesPointer().get("init_migrazione_1", false);

		// The migration runs only when the stored version code differs from the installed one, and
		// then only while init_migrazione_1 is false. The current code is stored afterwards either
		// way, so the next start of the same version skips this block.
		String version_code     = GestoreImpostazioni.getInstance(getApplicationContext()).getPreferencesPointer().get("version_code","");
		String currVersionCode  = Utility.getCurVersion(getApplicationContext());
		if( !version_code.equals( currVersionCode ) )
		{
			// bisogna fare la migrazione
			if(!bMigrazione_1)
				InitPreferences.performMigrazione_1();
			
			//--------------------------------------------------------
			// imposto il nuovo valore della version code
			//--------------------------------------------------------
			GestoreImpostazioni.getInstance(getApplicationContext()).getPreferencesPointer().put("version_code",currVersionCode);
		}
		
		
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "Inizializzazione del listner notifica degli eventi del main", false);
		
		// The notifier is subscribed before run() builds the grid, and every event below is sent
		// through it. Keep the order subscribe, then run(), then send, because the SBSEvent
		// handlers write into gridView, which run() assigns.
		EventNotifier ev = new EventNotifier(this, Constant.TAG_EVENT_NOTIFIER_MAIN);		
		EventManager.getInstance().subcribeEventNotifier(ev);
		
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "Inizializzazione del listner pulsanti", false);
		
		run();
		
		
		//----------------------------------------------------------------------------
		// attivo o disattivo in base allo status manual
		//----------------------------------------------------------------------------
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "Attivazione/Disattivazione pulsanti in base allo stato Manual/Auto", false);
		
		// In manual mode the timer, screen, preset and statistics buttons are disabled. In auto
		// mode the status bar notification is started instead, unless
		// dataswitch_chkAbilitazioneNotifiche is stored as false.
		boolean flag_manual = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_manual", false);
		
		if(flag_manual)
		{
			setActiveOnStart(false, gridView);
		}
		else
		{
			LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "Inizializzazione delle notifiche barra stato", false);

			boolean bCheckNotifiche = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_chkAbilitazioneNotifiche", true);

			if(bCheckNotifiche)
				GestoreNotifiche.getInstance(getApplicationContext()).startNotifica(getApplicationContext());
		}
		
		
		//----------------------------------------------------------------------------
		// Attivo il badge del pulsante del preset correntemente in uso
		//----------------------------------------------------------------------------
		
		boolean flag_gestore_week = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_gestore_preset_settimanale", true);
		// The stored preset is 1 to 4 from the preset dialog or 21 to 27 from the weekly manager;
		// 1 is also the default when nothing is stored yet.
		int iPresetActive = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_active", 1);
		
		// Chooses which of the two preset buttons gets a badge; the other button is left as it is
		// here.
		if(flag_gestore_week)
		{
			// With the weekly manager on, the badge value is iPresetActive-1, so a weekday preset
			// 21 to 27 is sent as 20 to 26 and shown as its day's short name by SBSEvent_setBadge;
			// the user-preset button gets the preset number itself.
			EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setBadge(Constant.TAG_SETTIMANA, iPresetActive-1 + "");
		}
		else
		{
			// User presets send the preset number itself, so preset 3 becomes "3";
			// SBSEvent_setBadge still passes any numeric badge through decodeWeekDay_short.
			EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setBadge(Constant.TAG_IMP_UTE, iPresetActive + "");
		}

		//----------------------------------------------------------------------------
		// ripristino stato pulsanti
		//----------------------------------------------------------------------------
		
		LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "Ripristino pulsanti", false);
		
		// Runs last so the restored checks land on a grid that already exists and has already been
		// enabled or disabled.
		ripristinoPulsanti(flag_manual);
		
	}
	
	
	/**
	 * Reads the saved state of seven buttons and sends it as one list of check and tag pairs, so
	 * the grid is updated in a single event. The on/off button is checked when the app is not in
	 * manual mode, so bFlagManual true gives an unchecked button. Buttons not in the list keep the
	 * check state the adapter gave them.
	 */
	private void ripristinoPulsanti(boolean bFlagManual)
	{
		
		//----------------------------------------------------------------------------
		// leggo lo stato salvato di ogni pulsante
		//----------------------------------------------------------------------------
		boolean flag_modalita_schermo_schedule = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_modalita_schermo_schedule", false);
		boolean flag_modalita_schermo = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_modalita_schermo", false);
		
		boolean flag_30_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_30_minuti", false);
		boolean flag_60_minuti = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_60_minuti", false);

		boolean flag_gestore_preset_settimanale = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_gestore_preset_settimanale", false);
		boolean flag_gestore_preset_utente      = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_gestore_preset_utente", true);
		
		ArrayList<ButtonCheckState> elencoTag = new ArrayList<ButtonCheckState>();
		
		elencoTag.add(new ButtonCheckState(!bFlagManual, Constant.TAG_ON_OFF));
		elencoTag.add(new ButtonCheckState(flag_modalita_schermo, Constant.TAG_SCHERMO_OFF_OFF));
		elencoTag.add(new ButtonCheckState(flag_modalita_schermo_schedule, Constant.TAG_SCHERMO_OFF_SCHED));
		elencoTag.add(new ButtonCheckState(flag_30_minuti, Constant.TAG_30));
		elencoTag.add(new ButtonCheckState(flag_60_minuti, Constant.TAG_60));
		elencoTag.add(new ButtonCheckState(flag_gestore_preset_settimanale, Constant.TAG_SETTIMANA));
		elencoTag.add(new ButtonCheckState(flag_gestore_preset_utente, Constant.TAG_IMP_UTE));
		
		EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setCheck(elencoTag);
		
		
	}
	

	/**
	 * Builds the main grid from DataManagerMain and wires its listeners. It assigns gridView,
	 * which every SBSEvent handler needs, so it must run before any event is sent. Both listeners
	 * look up the tapped item by position in the adapter's current list and return early for items
	 * that are not active.
	 */
	public void run() 
	{
		// A new DataManagerMain is created on each call and kept in a field because the click
		// handlers and the preset dialog use it to change checks by tag.
		dc = new DataManagerMain(getApplicationContext());
		dc.loadData();

		List<Item> listElem = dc.getData();


		gridView = (GridView)findViewById(R.id.gridview);
		
		

		gridView.setAdapter(new ImageAdapter(this, listElem, true, dc));


		// gestisce l'onLongClick
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			 @Override
			 public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			 {

				 // Stays false only for inactive items. Every active item returns true, so the
				 // long press counts as handled even for tags with no long-press action.
				 boolean bResult = false;
				 
				 ImageAdapter ia = (ImageAdapter) gridView.getAdapter();
				 List<Item> items = ia.getListItem();
				 Item item = items.get(position);
				 
				 // controlliao se contiene dati
					if (!item.isActive()) 
					{
						return bResult; // esce subito
					}

				 // prendo il tag
				 Integer tag = item.getTag();

		            switch(tag)
		            {
		            
			           case Constant.TAG_IMP_UTE:
				       {
				    	   // A long press on the user-preset button opens the preset chooser.
				    	   // onCreateDialog builds it on first use, and the chooser removes itself
				    	   // after a pick, so it is rebuilt the next time.
				    	   showDialog(DIALOG_SCELTA_PRESET_ID);
				       }
				       break;
		            }
		            
		            bResult = true;
					
		            return bResult;
			 	}
		  });
		
		

		
		// gestisce l'onclick
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					  @Override
					  public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) 
					  {
						 // The position indexes the adapter's current list, which setListItem
						 // replaces at the end of each click, so each lookup uses the latest
						 // items.
						 ImageAdapter ia = (ImageAdapter) gridView.getAdapter();
						 List<Item> items = ia.getListItem();
						 Item item = items.get(position);
						 
						// controlliao se contiene dati
							if (!item.isActive()) 
							{
								return; // esce subito
							}
						 
						 
						// prendo il tag
						 Integer tag = item.getTag();

				            // Each case updates the item's check and the matching preferences. The
				            // four mode buttons (screen off, scheduled screen off, 30 and 60
				            // minutes) clear each other's flags, so at most one of them is true
				            // after any click; the user-preset and weekly buttons exclude each
				            // other in the same way.
				            switch(tag)
				            {
				            case Constant.TAG_ON_OFF:
				            {

				            	
								// The new check state sets the enabled state of the other mode
								// buttons: checked enables them and unchecked disables them.
								item.setCheck(!item.isCheck());

								boolean check = item.isCheck();

								setActiveOnStart(check, gridView);
								
								
								//---------------------
								// faccio partire or stoppare probabili notifiche attive
								//---------------------
								
							  	boolean flag_manual = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_manual", false);

								// This branch has not written flag_manual, so the value still
								// holds the state from before the click. Manual switches to auto
								// and auto switches to manual, each with its own toast.
								if(flag_manual)
								{
									MyToast.makeText(getApplicationContext(), R.string.s_attivazione_in_corso, Toast.LENGTH_LONG);

									Scheduler.performAuto(getApplicationContext());
								}
								else
								{
									MyToast.makeText(getApplicationContext(), R.string.s_disattivazione_in_corso, Toast.LENGTH_LONG);

									Scheduler.performManual(getApplicationContext());
								}
								
				            }
				            break;
				            
				            case Constant.TAG_IMP_UTE:
				            {
								// The user-preset and weekly buttons act as a radio pair: both
								// grid checks and both preference flags are set together, then the
								// scheduler is restarted.
								dc.setCheckItemFromTAG(Constant.TAG_SETTIMANA, false, items);
								dc.setCheckItemFromTAG(Constant.TAG_IMP_UTE, true, items);

								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_gestore_preset_utente", true);
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_gestore_preset_settimanale", false);
								
								Scheduler.restartSystem(getApplicationContext());
								
								// The weekly badge is cleared and the user badge shows the stored
								// preset, which defaults to 1; for example, a stored 2 is sent as
								// "2".
								EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setBadge(Constant.TAG_SETTIMANA, "");
								
								int iCurrPreset = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_active", 1);
								EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setBadge(Constant.TAG_IMP_UTE, iCurrPreset + "");
								
				            }
				            break;
				            
				            case Constant.TAG_SETTIMANA:
				            {
								dc.setCheckItemFromTAG(Constant.TAG_SETTIMANA, true, items);
								dc.setCheckItemFromTAG(Constant.TAG_IMP_UTE, false, items);

								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_gestore_preset_utente", false);
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_gestore_preset_settimanale", true);
								
								// "wait..." is not a number, so SBSEvent_setBadge shows it as it
								// is. Both flags are stored before controllaWeek is called.
								EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setBadge(Constant.TAG_SETTIMANA, "wait...");
								EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setBadge(Constant.TAG_IMP_UTE, "");
								
								GestoreWeek.controllaWeek(getApplicationContext(),true);
				            }
				            break;
				            
				            case Constant.TAG_30:
				            {
								// The 30-minute timer excludes the other three modes. Their flags
								// are cleared first, whatever the new state, but their grid
								// buttons are unchecked only when this one is being turned on.
								item.setCheck(!item.isCheck());
								
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_modalita_schermo", false);
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_modalita_schermo_schedule", false);
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_60_minuti", false);
								
								if(item.isCheck())
								{
									// è stato attivato
									MyToast.makeText(getApplicationContext(), R.string.s_attivazione_30_in_corso, Toast.LENGTH_LONG);

									// Any running timer is stopped before the flag is set, and the
									// new one gets the current time as its start, so a second
									// activation starts counting again from this click.
									Scheduler.stopScheduler_30_60(getApplicationContext());

									GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_30_minuti", true);


									Scheduler.startScheduler_30_60(getApplicationContext(),System.currentTimeMillis());
									
								    dc.setCheckItemFromTAG(Constant.TAG_60, false, items);
								    dc.setCheckItemFromTAG(Constant.TAG_SCHERMO_OFF_SCHED, false, items);
								    dc.setCheckItemFromTAG(Constant.TAG_SCHERMO_OFF_OFF, false, items);
								    
								}
								else
								{
									// Unchecking stops the timer; stopScheduler_30_60 also
									// clears the 30 and 60 minute flags.
									Scheduler.stopScheduler_30_60(getApplicationContext());

								}
				            }
				            break;
				            
				           case Constant.TAG_60:
				            {
								// Same steps as the 30-minute case, with the 30 and 60 roles
								// swapped.
								item.setCheck(!item.isCheck());

								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_modalita_schermo", false);
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_modalita_schermo_schedule", false);
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_30_minuti", false);
								
								if(item.isCheck())
								{

									// è stato attivato
									MyToast.makeText(getApplicationContext(), R.string.s_attivazione_60_in_corso, Toast.LENGTH_LONG);
									
									Scheduler.stopScheduler_30_60(getApplicationContext());

									GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_60_minuti", true);
									

									Scheduler.startScheduler_30_60(getApplicationContext(),System.currentTimeMillis());
									

								    dc.setCheckItemFromTAG(Constant.TAG_30, false, items);
								    dc.setCheckItemFromTAG(Constant.TAG_SCHERMO_OFF_SCHED, false, items);
								    dc.setCheckItemFromTAG(Constant.TAG_SCHERMO_OFF_OFF, false, items);
								}
								else
								{
									Scheduler.stopScheduler_30_60(getApplicationContext());
								}

				            }
				            break;


				           case Constant.TAG_SCHERMO_OFF_OFF:
				            {
								// Screen-off mode only writes preferences here. Its own flag ends
								// equal to the new check state in bFlag, and the other three mode
								// flags are false either way.
								item.setCheck(!item.isCheck());

								boolean bFlag = false;
								
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_modalita_schermo_schedule", false);
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_30_minuti", false);
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_60_minuti", false);

								if(item.isCheck())
								{
									bFlag = true;
									MyToast.makeText(getApplicationContext(), R.string.s_attivazione_off_off_in_corso, Toast.LENGTH_LONG);
									
								    dc.setCheckItemFromTAG(Constant.TAG_SCHERMO_OFF_SCHED, false, items);
								    dc.setCheckItemFromTAG(Constant.TAG_60, false, items);
								    dc.setCheckItemFromTAG(Constant.TAG_30, false, items);
								    
								}
								
								 GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_modalita_schermo", bFlag);

				            }
				            break;

				           case Constant.TAG_SCHERMO_OFF_SCHED:
				            {
								// Mirrors the screen-off case, with the two screen flags swapped.
								item.setCheck(!item.isCheck());
								
								boolean bFlag = false;

								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_modalita_schermo", false);
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_30_minuti", false);
								GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_60_minuti", false);

								if(item.isCheck())
								{
									bFlag = true;
									MyToast.makeText(getApplicationContext(), R.string.s_attivazione_off_sched_in_corso, Toast.LENGTH_LONG);
									
								    dc.setCheckItemFromTAG(Constant.TAG_SCHERMO_OFF_OFF, false, items);
								    dc.setCheckItemFromTAG(Constant.TAG_60, false, items);
								    dc.setCheckItemFromTAG(Constant.TAG_30, false, items);
				
								}

								 GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_modalita_schermo_schedule", bFlag);

				            }
				            break;
				            
				            case Constant.TAG_INFO:
				            {
								// INFO, INGRANAGGIO and ISTOGRAMMA act as momentary buttons: the
								// toggle shows feedback while another screen opens, and resetCheck
								// in onResume unchecks all three on return.
								item.setCheck(!item.isCheck());
								
								createManualeDialog();

				            }
				            break;

					       case Constant.TAG_INGRANAGGIO:
				            {
							   item.setCheck(!item.isCheck());
								 
							   //---------------------------------------------------------------------
							   // attivo l'activity
							   //---------------------------------------------------------------------
							   Intent myIntent = new Intent(MainActivity.this,MainConfig.class);
								   
							   startActivity(myIntent);
	
				            }
						    break;
						
					       	case Constant.TAG_ISTOGRAMMA:
					       	{
							   item.setCheck(!item.isCheck());

							   // Statistics must be enabled first. When the flag is false, which
							   // is its default, the prompt dialog is shown instead of the
							   // statistics screen.
							   boolean flag_dataswitch_flag_statistics = GestoreImpostazioni.getInstance().getPreferencesPointer().get("flag_dataswitch_flag_statistics", false);
							
							   if(!flag_dataswitch_flag_statistics)
							   {
								   // bisogna prima abilitare le statistiche; the dialog is
								   // rebuilt each time so that it unchecks the button again
								   removeDialog(DIALOG_START_STATISTICS);
								   showDialog(DIALOG_START_STATISTICS);	
							   }
							   else
							   {
								   //---------------------------------------------------------------------
								   // attivo l'activity
								   //---------------------------------------------------------------------
								   Intent myIntentStat = new Intent(MainActivity.this,MainStatistiche.class);
							   
								   startActivity(myIntentStat);
							   }
								
					       	}
					       	break;

				            }
				            
				            // Writes the changed item back and redraws every visible cell, because
				            // one click can change several buttons through setCheckItemFromTAG.
				            items.set(position, item);
				            ia.setListItem(items);
				            gridView.invalidateViews();		  
					  
					  }
				});
	}
	
	/**
	 * Unchecks, in one event, the three buttons whose only job is to open another screen.
	 */
	private void resetCheck()
	{		
		ArrayList<Integer> elencoTag = new ArrayList<Integer>();
		
		elencoTag.add(Constant.TAG_INGRANAGGIO);
		elencoTag.add(Constant.TAG_ISTOGRAMMA);
		elencoTag.add(Constant.TAG_INFO);
		
		EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setCheck(elencoTag, false);

	}
	
	/**
	 * Runs each time the activity comes back to the front, including after MainConfig,
	 * MainStatistiche or MainWebView closes, so those buttons do not stay checked.
	 */
	@Override
	protected void onResume() 
	{   
		 super.onResume();

		 resetCheck();
	}
	

 
	/**
	 * Managed dialog factory: Android calls it the first time an id is shown and again only after
	 * removeDialog. Ids not in the switch return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		super.onCreateDialog(id);

		Dialog dialog = null;
        switch (id) 
        {
        
        case DIALOG_SCELTA_PRESET_ID:
        {
        	dialog = createSceltaPresetDialog(id);
        }
        break;
        

        case DIALOG_INFO_ID:
        {
        	dialog = createInfoDialog(id);
        }
        break;
        
        case DIALOG_START_STATISTICS:
        {
        	dialog = createInfoStatisticsDialog();
        }
        break;
       
        }
        
        return dialog;
    }

	
	/**
	 * Builds the prompt shown while statistics are disabled. The histogram button is unchecked
	 * when the dialog is built, not when it is closed.
	 */
	private Dialog createInfoStatisticsDialog() 
	{
		dialog = new Dialog(this,R.style.CustomDialog);

		dialog.setContentView(R.layout.info_error_dialog);
		
		TextView TextInfo = (TextView)dialog.findViewById(R.id.TextInfo);
    	String sTitle = getString(R.string.s_info);
        dialog.setTitle(sTitle);

        TextInfo.setText(R.string.s_info_error_statistics);
        
        //--------------------------------------------------------------
        // resetto il flag poichè si indica di disattivare il pulsante statistiche
        //--------------------------------------------------------------
		EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setCheck(Constant.TAG_ISTOGRAMMA, false);
		
		return dialog;
	}
	

	/**
	 * Builds the chooser for user presets 1 to 4 from a freshly loaded DataManagerUserPreset. A
	 * tap checks the chosen preset, unchecks the other three, stores its number in
	 * dataswitch_preset_active, updates both badges, restarts the scheduler and removes the
	 * dialog.
	 */
	private Dialog createSceltaPresetDialog(int id) 
	{
		   dialog = new Dialog(this,R.style.CustomDialog);

		   dialog.setContentView(R.layout.scelta_preset_custom_dialog);


           dialog.setTitle(R.string.s_scelta_preset);
           
           du = new DataManagerUserPreset(getApplicationContext());
           
       	   du.loadData();

    	   List<Item> listElem = du.getData();


    	   gridViewSceltaPreset = (GridView)dialog.findViewById(R.id.gridview);
    		

    	   gridViewSceltaPreset.setAdapter(new ImageAdapter(this, listElem, true, du));
    	
    	   // gestisce l'onclick
    	   gridViewSceltaPreset.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    			{
    				  @Override
    				  public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) 
    				  {
    					 ImageAdapter ia = (ImageAdapter) gridViewSceltaPreset.getAdapter();
    					 List<Item> items = ia.getListItem();
    					 Item item = items.get(position);
    					 
    					 // prendo il tag
    					 Integer tag = item.getTag();
    					 

    			            // Tags other than the four preset buttons match no case, so the stored
    			            // preset stays the same, but the badge update, redraw and restart
    			            // below still run.
    			            switch(tag)
    			            {
    			            case Constant.TAG_PULSANTE_UTE_1:
    			            {
    			            	//--------------------------------------------------
    			            	// schedule preset 1
    			            	//--------------------------------------------------
  			            	 
    			            	item.setCheck(true);
    			            	
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_2, false, items);
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_3, false, items);
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_4, false, items);
    							
  			            	  GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_active", 1);
    			            	 
    			            }
    			            break;
    			            
    			            case Constant.TAG_PULSANTE_UTE_2:
    			            {
    			            	//--------------------------------------------------
    			            	// schedule preset 2
    			            	//--------------------------------------------------
  			            	 
    			            	item.setCheck(true);
    			            	
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_1, false, items);
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_3, false, items);
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_4, false, items);
    			            	 
    			            	  GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_active", 2);


    			            }
    			            break;
    			            
    			            case Constant.TAG_PULSANTE_UTE_3:
    			            {
    			            	//--------------------------------------------------
    			            	// schedule preset 3
    			            	//--------------------------------------------------
  			            	 
    			            	item.setCheck(true);
    			            	
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_2, false, items);
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_1, false, items);
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_4, false, items);
    			            	 
    			            	  GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_active", 3);
    			            }
    			            break;


    			            case Constant.TAG_PULSANTE_UTE_4:
    			            {
    			            	//--------------------------------------------------
    			            	// schedule preset 4
    			            	//--------------------------------------------------
  			            	 
    			            	item.setCheck(true);
    			            	
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_2, false, items);
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_3, false, items);
    							dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_1, false, items);
    			            	 
    			            	  GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_active", 4);
    			            }
    			            break;
    			            
    			            }
    			            
    			             
    			            //imposto l'icona con il badge
    						EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setBadge(Constant.TAG_SETTIMANA, "");
    										
    						// The preset is read back from preferences, not taken from the case,
    						// so the badge matches what was stored; for example, tapping the third
    						// preset stores 3 and sends "3".
    						int iCurrPreset = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_active", 1);
    											
    						EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setBadge(Constant.TAG_IMP_UTE, iCurrPreset + "");

    						items.set(position, item);
    						ia.setListItem(items);
					        gridViewSceltaPreset.invalidateViews();
    			            
    			            //--------------------------------------------------
    			            // faccio partire il sistema
    			            //--------------------------------------------------
    				        Scheduler.restartSystem(getApplicationContext());
    			            
    				        // Removing the dialog rather than dismissing it throws it away, so the
    				        // next showDialog runs onCreateDialog again and reloads the presets.
    				        MainActivity.this.removeDialog(DIALOG_SCELTA_PRESET_ID);
    				  }
    					  
    			});

    	
		return dialog;
	}

	/**
	 * Builds the info dialog for contentId; only DIALOG_INFO_ID has a layout and text here.
	 * Cancelling the dialog unchecks the info button through the listener set below.
	 */
	private Dialog createInfoDialog(int contentId) 
	{
		   dialog = new Dialog(this,R.style.CustomDialog);
		   
		   //----------------------------------------------------------------------------------
		   // questa chiamata serve a resettare l'icon del manuale
		   //----------------------------------------------------------------------------------
		    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog) 
						{
							EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setCheck(Constant.TAG_INFO,false);
						}
					});
		   
		   //----------------------------------------------------------------------------------
		   // metto il content View
		   //----------------------------------------------------------------------------------
		   
           switch (contentId) 
           {
           case DIALOG_INFO_ID:
                  dialog.setContentView(R.layout.info_custom_dialog);
                  break;
           }

           ImageView image = (ImageView)dialog.findViewById(R.id.ImageInfo);
           image.setImageResource(R.drawable.ic_launcher);
           
           TextView text = (TextView)dialog.findViewById(R.id.TextInfo);
           
           switch (contentId) 
           {

           case DIALOG_INFO_ID:
           {
        	  String sText = getString(R.string.s_info_text_note);
        	  String sTitle = getString(R.string.s_info_title_note);

              dialog.setTitle(sTitle);

        	  // The note text is parsed as HTML, so markup in the string resource is rendered
        	  // rather than shown as text.
        	  text.setText(Html.fromHtml(sText));
           }
           break;
           }

           return dialog;
	}
	

	/**
	 * Opens MainWebView as a separate activity; onResume unchecks the info button when the user
	 * comes back.
	 */
	private void createManualeDialog()
	{
		Intent myIntent = new Intent(MainActivity.this,MainWebView.class);
		startActivity(myIntent);
	}
	
	
	/**
	 * Enables or disables, in one event, the seven buttons that depend on auto mode. The on/off,
	 * settings and info buttons are not in the list, so they stay usable in manual mode.
	 */
	public void setActiveOnStart(boolean active, GridView gridView)
	{
		ArrayList<Integer> elencoTag = new ArrayList<Integer>();
		
		elencoTag.add(Constant.TAG_SCHERMO_OFF_OFF);
		elencoTag.add(Constant.TAG_SCHERMO_OFF_SCHED);
		elencoTag.add(Constant.TAG_30);
		elencoTag.add(Constant.TAG_60);
		elencoTag.add(Constant.TAG_SETTIMANA);
		elencoTag.add(Constant.TAG_ISTOGRAMMA);
		elencoTag.add(Constant.TAG_IMP_UTE);
		
		EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_MAIN).sendEvent_setActive(elencoTag, active);
	}


	@Override
	public void SBSEvent_finish30() 
	{
				
	}

	@Override
	public void SBSEvent_finish60() 
	{
				
	}

	@Override
	public void SBSEvent_clear() 
	{

				
	}

	/**
	 * Wraps one tag in a list so single and batch check updates both go through Utility.setCheck.
	 */
	@Override
	public void SBSEvent_setCheck(int id, boolean bCheck)
	{
		ArrayList<Integer> elencoTag = new ArrayList<Integer>();
		
		elencoTag.add(id);
		
		Utility.setCheck(bCheck, elencoTag, gridView);
		
	}

	@Override
	public void SBSEvent_setActive(int id, boolean bActive)
	{
		

		
	}

	@Override
	public void SBSEvent_setCheck(ArrayList<Integer> elencoTag, boolean bCheck)
	{
		Utility.setCheck(bCheck, elencoTag, gridView);
		
	}

	@Override
	public void SBSEvent_setActive(ArrayList<Integer> elencoTag, boolean bActive)
	{
		Utility.setActive(bActive, elencoTag, gridView);
		
	}

	/**
	 * A badge that parses as an integer is replaced by the text Utility.decodeWeekDay_short
	 * returns for it. Anything else, such as "wait...", throws NumberFormatException and is shown
	 * unchanged. Both paths write a log line.
	 */
	@Override
	public void SBSEvent_setBadge(int id, String badge)
	{
		String sBadgeDecoded = badge;
		
		try
		{
			int iBadge           = Integer.parseInt(badge);
			sBadgeDecoded        = Utility.decodeWeekDay_short(getApplicationContext(), iBadge);

			LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "badge decodificato [" + sBadgeDecoded + "]", false);
		}
		catch (NumberFormatException nfe) 
		{
			LogSBS.appendLog( Constant.TAG_LOG_DATASWITCH, "badge non decodificabile", false);
		}
		
		Utility.setBadge(id, sBadgeDecoded, gridView);
		
	}

	/**
	 * Applies each button's own check state in one call; ripristinoPulsanti sends this list at
	 * startup.
	 */
	@Override
	public void SBSEvent_setCheck(ArrayList<ButtonCheckState> elencoTag) 
	{
		Utility.setCheck(elencoTag, gridView);
		
	}
  

}
