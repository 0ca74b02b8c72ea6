/*
 * Lets the user edit seven presets, numbered 21 to 27, each kept in GestoreImpostazioni
 * preferences under keys that end in the preset number. Each preset holds a wait time and a
 * connection time in minutes, a start hour and a stop hour, and a '|'-separated list of selected
 * app packages. A grid of tiles picks the preset on screen. A long press marks a preset as the
 * copy source and switches the grid to its copy tiles, and clicking a copy tile copies that preset
 * onto another through InitPreferences.copyPresetOnPreset. loadData fills the app list and the
 * sliders for the current iPreset, and the slider listeners write values back when the user
 * releases the thumb. The app selection is saved for the outgoing preset before every preset
 * change and again in onDestroy, which then calls Scheduler.restartSystem.
 */
package com.peldenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenix.activity.scheduler.Scheduler;
import com.peldenix.callback.EventManager;
import com.peldenix.data.DataManagerWeek;
import com.peldenix.data.databean.AppDataBean;
import com.peldenix.data.datahelper.Item;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.InitPreferences;
import com.peldenix.utility.MyToast;
import com.peldenix.view.ImageAdapter;
import com.peldenix.view.ListaApplicazioniAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class MainConfig_Week extends Activity {
	/**
	 * Orders app entries by display name ignoring case, so "alpha" and "Beta" sort alphabetically
	 * whatever their letter case; used once, at the end of getListaElementi.
	 */
	private static Comparator<AppDataBean> COMPARATOR = new Comparator<AppDataBean>() {
		@Override
		public int compare(AppDataBean hdb1, AppDataBean hdb2) {
			return hdb1.getName().compareToIgnoreCase(hdb2.getName());
		}
	};

	/**
	 * Header whose click hides or shows the eight slider views; it is looked up in
	 * setSettingForPreset, so it stays null until loadData has run.
	 */
	TextView attivazioneAutomatica;

	/**
	 * Minute sliders; each carries its minimum as an Integer tag, set in setSettingForPreset and
	 * read back by both listener methods.
	 */
	SeekBar seekBar_minuti_attivita;
	SeekBar seekBar_minuti_attesa;
	TextView textMinutiAttivita;
	TextView textMinutiAttesa;	
	
	/**
	 * Hour labels and sliders, with a range of 0 to 23.
	 */
	private TextView oraStartAttivita;
	private TextView oraStopAttivita;
	private SeekBar seekBar_ora_start_attivita;
	private SeekBar seekBar_ora_stop_attivita;
	
	/**
	 * Assigned in runListnerGrid; setActivePresetChoice and setActivePresetCopy dereference it, so
	 * they must run after that method.
	 */
	GridView gridView = null;
	DataManagerWeek dc = null;
	/**
	 * Current preset, 21 to 27, and the suffix of every per-preset key; in copy mode it holds the
	 * source preset chosen by the long press.
	 */
	int iPreset = 21;
	/**
	 * Packages parsed from the stored selection string; the same list object is reused and emptied
	 * on each reload.
	 */
	List<String> listPkg = null;
	boolean bExpandList = false;
	Activity activity = null;
	
	/**
	 * App beans shown in the list; salvaAppSelezionate reads their checked flags, so this must
	 * point at the list currently on screen.
	 */
	List<AppDataBean> listElem ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_week);
		activity = this;
		
		// Runs first because setSettingForPreset looks up the views that the listener setup below
		// attaches to.
		loadData();
		
		runListnerMovimentoAttivazione();
		
		runListnerGrid();

		runListnerSeekBar();
		
		// Starts with the choice tiles usable and the copy tiles greyed, so a copy can only begin
		// through a long press that sets the source.
		setActivePresetChoice(true);
		setActivePresetCopy(false);
		
		// Sends a set-badge event with empty text for TAG_SETTIMANA to the notifier registered
		// under TAG_EVENT_NOTIFIER_CONFIG.
		EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_CONFIG).sendEvent_setBadge(Constant.TAG_SETTIMANA, "");
	}
	
	/**
	 * Both halves read iPreset, so call this only after iPreset has been changed.
	 */
	private void loadData() {
		loadList();
		setSettingForPreset();
	}

	private void runListnerSeekBar() {
	
		seekBar_minuti_attesa.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seek) {
            	// The bar itself starts at 0, so it can be released below the minimum; with a
            	// minimum of 3 and a release at 1, the bar snaps to 3 and 3 is stored under the
            	// key for the current preset.
            	int progress = seek.getProgress();
            	int iMinutiMinimi = (Integer)seek.getTag();
            	if (progress < iMinutiMinimi) {
            		progress = iMinutiMinimi;
            		seekBar_minuti_attesa.setProgress(iMinutiMinimi);
            	}
               	GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_tempo_attesa_minuti_" + iPreset, progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// Clamps only the shown number and leaves the thumb where it is; the '#' in the
            	// string resource is replaced by the minutes.
            	int iMinutiMinimi = (Integer)seekBar.getTag();
            	int minuti = progress;
            	if (progress < iMinutiMinimi)
            		minuti = iMinutiMinimi;
            	String sReteSpenta =  getApplicationContext().getString(R.string.s_minuti_attesa) ;
            	sReteSpenta = sReteSpenta.replace("#",""+ minuti);
            	textMinutiAttesa.setText(sReteSpenta);
            }
        });
		
		  seekBar_minuti_attivita.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	            @Override
	            public void onStopTrackingTouch(SeekBar seek) {
	            	// Same clamp-then-save as the wait slider, stored under the connection-time
	            	// key.
	            	int progress = seek.getProgress();
	            	int iMinutiMinimi = (Integer)seek.getTag();
	            	if (progress < iMinutiMinimi) {
	            		progress = iMinutiMinimi;
	            		seekBar_minuti_attivita.setProgress(iMinutiMinimi);
	            	}

	               	GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_tempo_connessione_minuti_" + iPreset, progress);
	            }
	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {
	            }
	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            	int iMinutiMinimi = (Integer)seekBar.getTag();
	            	int minuti = progress;
	            	if (progress < iMinutiMinimi)
	            		minuti = iMinutiMinimi;
	            	String sReteAttiva =  getApplicationContext().getString(R.string.s_minuti_attivita) ;
	            	sReteAttiva = sReteAttiva.replace("#",""+ minuti);
	            	textMinutiAttivita.setText(sReteAttiva);
	            }
	        });
		  
		    seekBar_ora_start_attivita.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	            @Override
	            public void onStopTrackingTouch(SeekBar seek) {
	               	// Writes both hours on the release of either bar, so the stored pair always
	               	// matches the two bars together.
	               	GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_ora_start_data_" + iPreset, seek.getProgress());
	               	GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_ora_stop_data_" + iPreset, seekBar_ora_stop_attivita.getProgress());
	            }
	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {
	            }
	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            	// Updates only the label; the value is stored only in onStopTrackingTouch.
	            	String sReteAttiva =  getString(R.string.s_sleep_mode_start) ;
	            	sReteAttiva = sReteAttiva.replace("#",""+ progress);
	            	oraStartAttivita.setText(sReteAttiva);
	            }
	        });
	  

		    seekBar_ora_stop_attivita.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	            @Override
	            public void onStopTrackingTouch(SeekBar seek) {
	               	// Mirrors the start-hour listener, writing both hours so the stored pair stays
	               	// consistent.
	               	GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_ora_stop_data_" + iPreset, seek.getProgress());
	               	GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_preset_ora_start_data_" + iPreset, seekBar_ora_start_attivita.getProgress());
	            }
	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {
	            }
	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            	String sReteFerma =  getString(R.string.s_sleep_mode_stop) ;
	            	sReteFerma = sReteFerma.replace("#",""+ progress);
	            	oraStopAttivita.setText(sReteFerma);
	            }
	        });    
}

	private void runListnerMovimentoAttivazione() {
	
		 attivazioneAutomatica .setOnClickListener(new View.OnClickListener() {
			 
			  @Override
			  public void onClick(View arg0) {
			   
				  // The flag starts false, so the first click sets it to true and takes the hiding
				  // branch; each later click alternates.
				  bExpandList =! bExpandList;
				  
				  if (bExpandList) {
					  textMinutiAttesa.setVisibility(View.GONE);
					  seekBar_minuti_attesa.setVisibility(View.GONE);
					  textMinutiAttivita.setVisibility(View.GONE);
					  seekBar_minuti_attivita.setVisibility(View.GONE);
					  oraStartAttivita.setVisibility(View.GONE);
					  seekBar_ora_start_attivita.setVisibility(View.GONE);
					  oraStopAttivita.setVisibility(View.GONE);
					  seekBar_ora_stop_attivita.setVisibility(View.GONE);
					  attivazioneAutomatica.setCompoundDrawablesWithIntrinsicBounds(R.drawable.freccia_16_giu, 0, 0, 0);

				  } else {
					 
					  textMinutiAttesa.setVisibility(View.VISIBLE);
					  seekBar_minuti_attesa.setVisibility(View.VISIBLE);
					  textMinutiAttivita.setVisibility(View.VISIBLE);
					  seekBar_minuti_attivita.setVisibility(View.VISIBLE);
					  oraStartAttivita.setVisibility(View.VISIBLE);
					  seekBar_ora_start_attivita.setVisibility(View.VISIBLE);
					  oraStopAttivita.setVisibility(View.VISIBLE);
					  seekBar_ora_stop_attivita.setVisibility(View.VISIBLE);
					  attivazioneAutomatica.setCompoundDrawablesWithIntrinsicBounds(R.drawable.freccia_16_su, 0, 0, 0);
				  }
              }
		 });

}
	
    /**
     * If the window supports a custom title, installs the titlebar layout; the title text is set
     * only when that layout's myTitle view exists.
     */
    public void customizeTitleBar(boolean customTitleSupported)
    {
	if (customTitleSupported)
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

	TextView myTitleText = (TextView) findViewById(R.id.myTitle);
	if (myTitleText != null)
	    myTitleText.setText("Preset numero "+iPreset);
    }

public void runListnerGrid() {

	// Loads the tile data that backs the grid; dc is also used later to uncheck tiles by tag.
	dc = new DataManagerWeek(getApplicationContext());
	
	dc.loadData();
	// This local holds the grid tiles and is separate from the app-list field of the same name.
	List<Item> listElem = dc.getData();
	
	gridView = (GridView) findViewById(R.id.gridview);
	
	gridView.setAdapter(new ImageAdapter(this, listElem, false, dc));

	gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
	{
	    @Override
	    public boolean onItemLongClick(AdapterView<?> parentView, View v, int position, long id) 
	    {		
		ImageAdapter ia = (ImageAdapter)gridView.getAdapter();
		List<Item> items = ia.getListItem();
	        Item item = items.get(position);
	        
		Integer tag = item.getTag();
		
		// Saves before iPreset changes, so the checks on screen go to the preset being left rather
		// than to the new one.
		salvaAppSelezionate();
		
		// Il preset premuto a lungo diventa la sorgente della copia
		switch (tag) {
		case Constant.TAG_PULSANTE_LU :
		    iPreset = 21;
		    break;
		case Constant.TAG_PULSANTE_MA :
		    iPreset = 22;
		    break;
		case Constant.TAG_PULSANTE_ME :
		    iPreset = 23;
    		    break;   		    
		case Constant.TAG_PULSANTE_GI :
		    iPreset = 24;
		    break;
		case Constant.TAG_PULSANTE_VE :
		    iPreset = 25;
		    break;
		case Constant.TAG_PULSANTE_SA:
		    iPreset = 26;
		    break;
		case Constant.TAG_PULSANTE_DO:
		    iPreset = 27;
		    break;
		}
		// Reloads the list and sliders for the source preset, so the screen shows what is about to
		// be copied.
		loadData();
		item.setCheck(true);
		// Switches the grid into copy mode: the choice tiles go inactive and the copy tiles become
		// clickable.
		setActivePresetChoice(false);
		setActivePresetCopy(true);
		 MyToast.makeText(getApplicationContext(), "Selezionare il preset su cui copiare", Toast.LENGTH_LONG);
		 // Returns false, leaving the long press unconsumed; any click the grid then delivers for
		 // this tile stops at the isActive check, because the choice tiles were just deactivated.
		 return false;
	    }
	}
	);	
	
	gridView.setOnItemClickListener(new OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			ImageAdapter ia = (ImageAdapter)gridView.getAdapter();
			List<Item> items = ia.getListItem();
			Item item = items.get(position);
			// A greyed tile does nothing, as on the main screen.
			if (!item.isActive()) return;
			
			Integer tag = item.getTag();
			// Saves the current selection under the old iPreset before a choice tile changes it.
			salvaAppSelezionate();
			
			// Choice tags check the pressed tile, uncheck the other six and set iPreset; copy tags
			// copy from iPreset onto a fixed target. Tags outside both groups change nothing here,
			// but the reload below still runs.
			switch (tag) {
			case Constant.TAG_PULSANTE_LU :
			    // For example, a click on the tile tagged TAG_PULSANTE_ME checks it, unchecks the
			    // other six day tiles and sets iPreset to 23.
			    item.setCheck(true);
			    
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_MA, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_ME, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_GI, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_VE, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_SA, false, items);			    
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_DO, false, items);
			    
			    iPreset = 21;
			    break;
			case Constant.TAG_PULSANTE_MA :
			    item.setCheck(true);
			    
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_LU, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_ME, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_GI, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_VE, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_SA, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_DO, false, items);
			    
			    iPreset = 22;
			    break;
			case Constant.TAG_PULSANTE_ME :
			    item.setCheck(true);
			    
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_MA, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_LU, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_GI, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_VE, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_SA, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_DO, false, items);
			    
			    iPreset = 23;
    			    break;   		    
			case Constant.TAG_PULSANTE_GI :
			    item.setCheck(true);
			    
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_MA, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_ME, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_LU, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_VE, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_SA, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_DO, false, items);
			    
			    iPreset = 24;
			    break;
			case Constant.TAG_PULSANTE_VE :
			    item.setCheck(true);
			    
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_MA, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_ME, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_GI, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_LU, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_SA, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_DO, false, items);
			    
			    iPreset = 25;
			    break;
			case Constant.TAG_PULSANTE_SA:
			    item.setCheck(true);
			    
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_MA, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_ME, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_GI, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_VE, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_LU, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_DO, false, items);
			    
			    iPreset = 26;
			    break;
			case Constant.TAG_PULSANTE_DO:
			    item.setCheck(true);
			    
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_MA, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_ME, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_GI, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_VE, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_SA, false, items);
			    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_LU, false, items);
			    
			    iPreset = 27;
			    break;
			case Constant.TAG_PULSANTE_LU_COPIA:
			    
			    // iPreset is still the source set by the long press. A long press on
			    // TAG_PULSANTE_MA followed by a click on TAG_PULSANTE_VE_COPIA copies preset 22
			    // onto 25, and iPreset stays 22.
			    InitPreferences.copyPresetOnPreset(iPreset, 21);
			    // Leaves copy mode: the choice tiles are enabled again and the copy tiles greyed.
			    setActivePresetChoice(true);
			    setActivePresetCopy(false);
			    break;
			case Constant.TAG_PULSANTE_MA_COPIA:
			    
			    InitPreferences.copyPresetOnPreset(iPreset, 22);
			    setActivePresetChoice(true);
			    setActivePresetCopy(false);			    
			    break;
			case Constant.TAG_PULSANTE_ME_COPIA:
			    
			    InitPreferences.copyPresetOnPreset(iPreset, 23);
			    setActivePresetChoice(true);
			    setActivePresetCopy(false);	
			    break;
			case Constant.TAG_PULSANTE_GI_COPIA:
			    
			    InitPreferences.copyPresetOnPreset(iPreset, 24);
			    setActivePresetChoice(true);
			    setActivePresetCopy(false);	
			    break;
			case Constant.TAG_PULSANTE_VE_COPIA:
			    
			    InitPreferences.copyPresetOnPreset(iPreset, 25);
			    setActivePresetChoice(true);
			    setActivePresetCopy(false);	
			    break;
			case Constant.TAG_PULSANTE_SA_COPIA:
			    
			    InitPreferences.copyPresetOnPreset(iPreset, 26);
			    setActivePresetChoice(true);
			    setActivePresetCopy(false);	
			    break;
			case Constant.TAG_PULSANTE_DO_COPIA:
			    
			    InitPreferences.copyPresetOnPreset(iPreset, 27);
			    setActivePresetChoice(true);
			    setActivePresetCopy(false);	
			    break;
			}
			// Reloads the app list and sliders for whatever iPreset now is; after a copy that is
			// still the source preset.
			loadData();
			// Writes the item back into the tile list and hands it to the adapter; invalidateViews
			// redraws the tiles so the new check and active states appear.
			items.set(position, item);  
			ia.setListItem(items);

			gridView.invalidateViews();		
			
		}
			
	});
	
	}

	/**
	 * Sets the active flag of the seven day-choice tiles only; tiles with other tags keep their
	 * state. The grid is then redrawn.
	 */
	private void setActivePresetChoice(boolean active) {
	    ImageAdapter ia = (ImageAdapter)gridView.getAdapter();
	    List<Item> items = ia.getListItem();
	    int numElem = items.size();
	    
	    for (int indx = 0; indx < numElem; indx++) {
		Item item = items.get(indx);
				
		int tag = item.getTag();
		switch (tag) {
		case Constant.TAG_PULSANTE_LU :
		case Constant.TAG_PULSANTE_MA:
		case Constant.TAG_PULSANTE_ME:
		case Constant.TAG_PULSANTE_GI  :
		case Constant.TAG_PULSANTE_VE:
		case Constant.TAG_PULSANTE_SA:
		case Constant.TAG_PULSANTE_DO:
		    item.setActive(active);
		    items.set(indx, item);
		}
	    }
	    ia.setListItem(items);
	    gridView.invalidateViews();	    
	}
	/**
	 * Same as setActivePresetChoice, but for the seven copy-target tiles.
	 */
	private void setActivePresetCopy(boolean active) {
	    ImageAdapter ia = (ImageAdapter)gridView.getAdapter();
	    List<Item> items = ia.getListItem();
	    int numElem = items.size();
	    
	    for (int indx = 0; indx < numElem; indx++) {
		Item item = items.get(indx);
				
		int tag = item.getTag();
		switch (tag) {
		case Constant.TAG_PULSANTE_LU_COPIA:
		case Constant.TAG_PULSANTE_MA_COPIA:
		case Constant.TAG_PULSANTE_ME_COPIA:
		case Constant.TAG_PULSANTE_GI_COPIA  :
		case Constant.TAG_PULSANTE_VE_COPIA:
		case Constant.TAG_PULSANTE_SA_COPIA:
		case Constant.TAG_PULSANTE_DO_COPIA:
		    item.setActive(active);
		    items.set(indx, item);
		}
	    }
	    ia.setListItem(items);
	    gridView.invalidateViews();  
	}
	    
	
	/**
	 * Looks up the slider views and labels, then loads the values stored for iPreset. Missing keys
	 * fall back to these defaults: wait 5 minutes, connection 2 minutes, stop hour 5 and start
	 * hour 2. The minutes limits are global keys shared by all presets.
	 */
	private void setSettingForPreset() {
		/**
		 * ##################### Gestione Attesa #############################
		 */
		textMinutiAttesa = (TextView) findViewById(R.id.textOraInizio);
		 textMinutiAttivita = (TextView) findViewById(R.id.textOraFine);
		    
		    seekBar_minuti_attesa= (SeekBar) findViewById(R.id.seekOraInizio);
		    seekBar_minuti_attivita = (SeekBar) findViewById(R.id.seekOraFine);
		
		int minutiAttesa = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_tempo_attesa_minuti_" + iPreset, 5);
		int minutiAttesaMinimi = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_tempo_attesa_minimo_minuti", 3);
		int minutiAttesaMassimi = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_tempo_attesa_massimo_minuti", 60);
		// ProgressBar clamps progress to the range 0 to max, so a stored wait of 75 with a maximum
		// of 60 shows as 60; the preference keeps 75 until the next release.
		seekBar_minuti_attesa.setMax(minutiAttesaMassimi);
		seekBar_minuti_attesa.setProgress(minutiAttesa);
		// The minimum goes only into the tag, not into the bar's range, which is why both
		// listeners clamp against it.
		seekBar_minuti_attesa.setTag(minutiAttesaMinimi);
		int minutiAttivita = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_tempo_connessione_minuti_" + iPreset, 2);
		int minutiAttivitaMinimi = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_tempo_connessione_minimo_minuti", 1);
		int minutiAttivitaMassimi = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_tempo_connessione_massimo_minuti", 30);
		seekBar_minuti_attivita.setMax(minutiAttivitaMassimi);
		seekBar_minuti_attivita.setProgress(minutiAttivita);
		seekBar_minuti_attivita.setTag(minutiAttivitaMinimi);

      
       String sMinutiAttivita =  getApplicationContext().getString(R.string.s_minuti_attivita) ;
       sMinutiAttivita = sMinutiAttivita.replace("#",""+ minutiAttivita);
	textMinutiAttivita.setText(sMinutiAttivita);
	 
      String sMinutiAttesa =  getApplicationContext().getString(R.string.s_minuti_attesa) ;
      sMinutiAttesa = sMinutiAttesa.replace("#",""+ minutiAttesa);
	textMinutiAttesa.setText(sMinutiAttesa);


	/**
	 * ##################### Gestione Sleep Mode #############################
	 */
	    oraStopAttivita= (TextView) findViewById(R.id.id_oraStopAttivita);
	    oraStartAttivita = (TextView) findViewById(R.id.id_oraStartAttivita);
	    
	    seekBar_ora_stop_attivita= (SeekBar) findViewById(R.id.seekBar_ora_stop_attivita);
	    seekBar_ora_start_attivita = (SeekBar) findViewById(R.id.seekBar_ora_start_attivita);
	    
	    
		int oraStopAttivitaSleep = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_ora_stop_data_" + iPreset, 5);
		// The hour bars cover 0 to 23 and have no minimum tag, so their listeners store the raw
		// progress.
		seekBar_ora_stop_attivita.setMax(23);
		seekBar_ora_stop_attivita.setProgress(oraStopAttivitaSleep);
		
	 
		int oraStartAttivitaSleep = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_preset_ora_start_data_" + iPreset, 2);
		seekBar_ora_start_attivita.setMax(23);
		seekBar_ora_start_attivita.setProgress(oraStartAttivitaSleep);
		
     
		  String sReteAttiva =  getString(R.string.s_sleep_mode_start) ;
		  sReteAttiva = sReteAttiva.replace("#",""+ oraStartAttivitaSleep);
	oraStartAttivita.setText(sReteAttiva);

       String sReteFerma =  getString(R.string.s_sleep_mode_stop) ;
       sReteFerma = sReteFerma.replace("#",""+ oraStopAttivitaSleep);
	oraStopAttivita.setText(sReteFerma);

		// Looked up on every reload; the click listener attached once in onCreate stays on the
		// same view object.
		attivazioneAutomatica = (TextView) findViewById(R.id.idAttivazioneAutomatica);
	}

	/**
	 * Recupero elenco applicazioni avviabili
	 */
	private void loadList() {

		// Parses the stored packages first, because getListaElementi checks each app against
		// listPkg to set its checked flag.
		loadListPkg();

		listElem = getListaElementi();

		// Builds a new adapter over the fresh list each time, and replaces the listElem field, so
		// saving reads the beans now on screen.
		ArrayAdapter<AppDataBean> adapter = new ListaApplicazioniAdapter(this, listElem);
		ListView listView = (ListView) findViewById(R.id.lista_app);
		listView.setAdapter(adapter);
	}

	private void loadListPkg() {
		// When the key is absent the fallback "default" gives a single token, so listPkg becomes
		// ["default"].
		String sElencoPkg = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_elenco_app_" + iPreset,
				"default");
		if (listPkg == null)
			listPkg = new ArrayList<String>();
		else
			listPkg.removeAll(listPkg);
		// StringTokenizer skips empty tokens, so the trailing separator written by
		// salvaAppSelezionate adds nothing: "p1|p2|" gives [p1, p2], and "" gives an empty list.
		StringTokenizer strTok = new StringTokenizer(sElencoPkg, "|");
		while (strTok.hasMoreTokens()) {
			listPkg.add(strTok.nextToken());
		}
	}

	/**
	 * Recupero elenco di pacchetti installati su Android
	 */
	private List<AppDataBean> getListaElementi() {
		// Builds one bean per launcher activity that passes the filters, unchecked unless its
		// package is in listPkg, and returns the list sorted by name.
		List<AppDataBean> list = new ArrayList<AppDataBean>();

		PackageManager pm = getPackageManager();

		// Queries activities that handle MAIN with the LAUNCHER category; an app with several such
		// activities is returned several times, and the label check below keeps one.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);

		String myPkg = getApplicationContext().getPackageName();

		int size = pkgAppsList.size();
		for (int cnt = 0; cnt < size; cnt++) {

			ResolveInfo r = pkgAppsList.get(cnt);
			AppDataBean hdb = new AppDataBean();
			// A NameNotFoundException from the package lookups is swallowed, and that entry is
			// skipped.
			try {

				ApplicationInfo ai = pm.getApplicationInfo(r.activityInfo.packageName, 0);
				String appName = pm.getApplicationLabel(ai).toString();
				String sPkg = r.activityInfo.packageName;
				/*
				 * Le applicazioni il cui nome contiene il "." non vengono
				 * visualizzate
				 */
				boolean bAppInBL = InitPreferences.foundAppToBl(sPkg);
				if ((appName.indexOf(".") < 0) && (!sPkg.equalsIgnoreCase(myPkg))) {
					/*
					 * Non visualizzo il mio pacchetto
					 */
					Drawable icon = getApplicationContext().getPackageManager().getApplicationIcon(sPkg);                                        
					hdb.setName(appName);
					hdb.setIcon(icon);
					hdb.setPakage(sPkg);
					// Apps matched by foundAppToBl are marked disabled but are never added, so
					// they do not appear in the list at all.
					if (!bAppInBL) {
						hdb.setEnable(true);
						// Deduplicates by label rather than package, so two different packages
						// with the same label show only the first one met.
						if (!existOnList(list, appName)) {
							if (listPkg.contains(sPkg)) {
								hdb.setChecked(true);
							} else {
								hdb.setChecked(false);
							}
							list.add(hdb);
						}
					} else
						hdb.setEnable(false);
				}
			} catch (NameNotFoundException e) {

			}

		}
		// Sorting happens after filtering, so the list order does not depend on the order the
		// package manager returns.
		Collections.sort(list, COMPARATOR);
		return list;
	}

	/**
	 * Scans linearly and stops at the first match; the comparison is exact and case-sensitive,
	 * unlike the sort comparator.
	 */
	private boolean existOnList(List<AppDataBean> lst, String sName) {
		boolean bExist = false;
		Iterator<AppDataBean> itr = lst.iterator();
		while (itr.hasNext() && !bExist) {
			AppDataBean element = itr.next();
			bExist = element.getName().equals(sName);
		}

		return bExist;
	}

	@Override
	protected void onDestroy() {
		// Saves first so the stored selection is complete before Scheduler.restartSystem runs.
		salvaAppSelezionate();
		Scheduler.restartSystem(getApplicationContext());
		super.onDestroy();
	}

	private void salvaAppSelezionate() {
		// Joins the checked packages, each followed by '|': checked p1 and p3 give "p1|p3|". With
		// none checked it stores "", which loadListPkg reads back as an empty list rather than the
		// "default" fallback.
		String sPkgApp = "";
		for (int cnt = 0; cnt < listElem.size(); cnt++) {
			if (listElem.get(cnt).isChecked()) {
				sPkgApp = sPkgApp + listElem.get(cnt).getPakage() + "|";
			}
		}
		// The key uses the current iPreset, so callers must save before they change it.
		GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_elenco_app_" + iPreset, sPkgApp);
	}

}
