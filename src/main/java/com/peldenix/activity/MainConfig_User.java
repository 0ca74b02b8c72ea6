/*
 * Shows and edits four user presets for a data-switching feature: for the selected preset, a list
 * of launchable apps with check marks, plus seek bars for wait minutes, connection minutes and
 * start and stop hours. Per-preset values are stored in GestoreImpostazioni preferences under keys
 * ending with the preset number iPreset. Switching preset in the grid saves the checked apps under
 * the old number, changes iPreset, then reloads the list and seek bars under the new one. Seek
 * bars save when the thumb is released; the app list is saved on preset change and in onDestroy,
 * which then calls Scheduler.restartSystem.
 */
package com.peldenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldenix.activity.scheduler.Scheduler;
import com.peldenix.callback.EventManager;
import com.peldenix.callback.EventNotifier;
import com.peldenix.callback.SBSEvent;
import com.peldenix.data.DataManagerUserPreset;
import com.peldenix.data.databean.AppDataBean;
import com.peldenix.data.databean.ButtonCheckState;
import com.peldenix.data.datahelper.Item;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.InitPreferences;
import com.peldenix.utility.Utility;
import com.peldenix.view.ImageAdapter;
import com.peldenix.view.ListaApplicazioniAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

// classe che gestisce lo stato e le azioni della schermata
// delle applicazioni in whitelist
public class MainConfig_User extends Activity implements SBSEvent {
	
    /**
     * Orders apps by label ignoring case, so "alpha" sorts before "Beta"; it is applied to the
     * finished list in getListaElementi.
     */
    private static Comparator<AppDataBean> COMPARATOR = new Comparator<AppDataBean>() {
	    public int compare(final AppDataBean bean1, 
				final AppDataBean bean2) {
	        return bean1.getName().compareToIgnoreCase(bean2.getName());
	    }
     };

    /**
     * These, like the other view fields, are looked up in setDefaultSettingForPreset and stay null
     * until loadData has run.
     */
    private 	TextView    		oraStartAttivita;
    private 	TextView    		oraStopAttivita;
    /**
     * attivazioneAutomatica is the header whose tap hides or shows the four seek bars and their
     * labels.
     */
    TextView    		attivazioneAutomatica,textMinutiAttesa,textMinutiAttivita;
    /**
     * Each minutes seek bar carries its minimum allowed value as an Integer tag, set in
     * setDefaultSettingForPreset and read back by its listeners.
     */
    SeekBar     		seekBar_minuti_attesa,seekBar_minuti_attivita;
    private 	SeekBar     		seekBar_ora_start_attivita;
    private 	SeekBar     		seekBar_ora_stop_attivita;

    /**
     * Set in runListnerGrid; SBSEvent_setCheck draws button states on it, so it must exist before
     * that event is sent.
     */
    GridView gridView=null; 
    /**
     * Holds the grid's preset buttons and is used to uncheck the other three when one is tapped.
     */
    DataManagerUserPreset dc=null;
    /**
     * Apps shown in the list for the current preset; their checked flags are what
     * salvaAppSelezionate writes back.
     */
    List<AppDataBean>	listElem;
    /**
     * Current preset, 1 to 4 as set by the grid, appended to every per-preset preference key read
     * or written here.
     */
    int					iPreset=1;	
    /**
     * Package names checked for the current preset, parsed from preferences; the same instance is
     * reused across reloads.
     */
    List<String>		listPkg=null;
    /**
     * Flipped on each header tap; true means the time controls are hidden.
     */
    boolean 	bExpandList=false;

   
    @Override
    public void onCreate			(Bundle savedInstanceState) {    
	
	super.onCreate(savedInstanceState);
	// The layout must be set before loadData, whose findViewById calls bind the view fields; the
	// listener setup that follows needs those fields to be non-null.
	setContentView									(R.layout.activity_setup_user);
	
	 //registro l'evento
        EventNotifier ev=new EventNotifier(this,Constant.TAG_EVENT_NOTIFIER_CONFIG_USER);
        // The notifier must be subscribed before the preset buttons are checked through it below.
        EventManager.getInstance().subcribeEventNotifier(ev);

    	//carico i dati della schermata
    	loadData		();

    	// move elenco pacchetti
    	runListnerMovimentoAttivazione();
		
    	//gestisco gli eventi della griglia
    	runListnerGrid					();
    	
    	// gestione della seekBar
    	runListnerSeekBar				();
	
	// setto il bottone seleziona il primo
	ArrayList<ButtonCheckState> elencoTag=new ArrayList<ButtonCheckState>();
	elencoTag.add(new ButtonCheckState(true,Constant.TAG_PULSANTE_UTE_1));
	elencoTag.add(new ButtonCheckState(false,Constant.TAG_PULSANTE_UTE_2));
	elencoTag.add(new ButtonCheckState(false,Constant.TAG_PULSANTE_UTE_3));
	elencoTag.add(new ButtonCheckState(false,Constant.TAG_PULSANTE_UTE_4));
	// Preset 1 starts checked to match the initial iPreset of 1; this class handles setCheck by
	// drawing on gridView, which runListnerGrid has already set.
	EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_CONFIG_USER).sendEvent_setCheck(elencoTag);
	
	// Sends an empty badge for TAG_IMP_UTE to the notifier registered under
	// TAG_EVENT_NOTIFIER_CONFIG, a different tag from the one this activity subscribed.
	EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_CONFIG).sendEvent_setBadge(
		Constant.TAG_IMP_UTE,"");
		
    }
       
    //caricamento dati schermata
    private void	loadData			()
    {
    	//carico l'elenco delle applicaizoni in whiltelist
    	loadList			();
    	
    	//viene impostato il set di default per i preset attivi
    	setDefaultSettingForPreset	();
    }
    
    /**
     * Must run after setDefaultSettingForPreset has bound the bars. Keys use iPreset at the moment
     * the thumb is released, so each value goes to the preset selected at that time.
     */
    private void runListnerSeekBar ()
    {
    	seekBar_minuti_attesa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{
    		public void onStopTrackingTouch(SeekBar seekBar)
    		{
    			int 	progress			= seekBar.getProgress();
    			// The minimum comes from the tag, while the bar's range still starts at zero, so
    			// low values are clamped here. Example: minimum 3, thumb released at 1, so the bar
    			// is moved to 3 and 3 is saved.
    			int     iMinutiMinimi		= (Integer)seekBar.getTag();
    			if (progress<iMinutiMinimi )
    			{
    				progress	= iMinutiMinimi;
    			    seekBar_minuti_attesa.setProgress(iMinutiMinimi);
    			}
    			
    			//salvo le modifiche
    			GestoreImpostazioni.getInstance().getPreferencesPointer().put(
    					"dataswitch_preset_tempo_attesa_minuti_"+iPreset, progress);
    		}
    		public void onStartTrackingTouch(SeekBar seekBar)	{}
    		
    		public void onProgressChanged	(SeekBar seekBar, int progress, boolean fromUser)
    		{
    			// Only the displayed number is clamped while dragging; the progress itself is
    			// corrected on release. The "#" in the string resource is replaced by the minutes.
    			int 	iMinutiMinimi	= (Integer)seekBar.getTag();
    			int 	valueToShow		= progress;
    			if (valueToShow<iMinutiMinimi)
    				valueToShow 		= iMinutiMinimi;
    			
    			//visualizzo a schermo
    			String sReteSpenta=getApplicationContext().getString(R.string.s_minuti_attesa).replace(
						     	"#", String.valueOf(valueToShow) );
    			textMinutiAttesa.setText(sReteSpenta);
    		}
    		  
    	});
    	
    	
    	// Same pattern as the wait bar, using the connection-minutes key and its own minimum tag.
    	seekBar_minuti_attivita.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{
    		public void onStopTrackingTouch(SeekBar seekBar)
    		{
    			int 	progress		= seekBar.getProgress();
    			int     iMinutiMinimi	= (Integer)seekBar.getTag();
    			if (progress<iMinutiMinimi )
    			{
    				progress	= iMinutiMinimi;
    			    seekBar_minuti_attivita.setProgress(iMinutiMinimi);
    			}
    			
    			//salvo le modifiche
    			GestoreImpostazioni.getInstance().getPreferencesPointer().put(
    					"dataswitch_preset_tempo_connessione_minuti_"+iPreset,progress);
    		}
    		public void onStartTrackingTouch(SeekBar seekBar)	{}
    		
    		public void onProgressChanged	(SeekBar seekBar, int progress, boolean fromUser)
    		{
    			int 	iMinutiMinimi	= (Integer)seekBar.getTag();
    			int 	valueToShow		= progress;
    			if (valueToShow<iMinutiMinimi)
    				valueToShow 		= iMinutiMinimi;
    			
    			//visualizzo a schermo
    			String sReteAttiva=getApplicationContext().getString(R.string.s_minuti_attivita).replace(
    			    					"#", String.valueOf(valueToShow) );
    			textMinutiAttivita.setText(sReteAttiva);
    		}
    		  
    	});
    	
    	//in base al seekBar del tempo viene aggiornato il testo in tempo reale
    	seekBar_ora_start_attivita.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{	
			// Shows the hour live; the string's "#" becomes the progress, 0 to 23.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    		{
    			String sReteAttiva	= getString(R.string.s_sleep_mode_start).replace(
    								  "#", String.valueOf(progress));
    			oraStartAttivita.setText(sReteAttiva);
    		}
    		
    		public void onStartTrackingTouch(SeekBar seekBar)	{}
    		// Saves both this hour and the stop bar's current hour under the current preset.
    		public void onStopTrackingTouch(SeekBar seekBar)
    		{
    			
    			//salvo le modifiche
    			GestoreImpostazioni.getInstance().getPreferencesPointer().put(
    					"dataswitch_preset_ora_start_data_"+iPreset,seekBar.getProgress());
    			GestoreImpostazioni.getInstance().getPreferencesPointer().put(
    					"dataswitch_preset_ora_stop_data_"+iPreset,seekBar_ora_stop_attivita.getProgress());
    			
    		}
    	});
    	
    	// Mirror of the start listener with the two bars' roles swapped.
    	seekBar_ora_stop_attivita.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{	
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    		{
    			String sReteFerma	= getString(R.string.s_sleep_mode_stop).replace(
    								  "#", String.valueOf(progress));
    			oraStopAttivita.setText(sReteFerma);
    		}
    		
    		public void onStartTrackingTouch(SeekBar seekBar)	{}
    		public void onStopTrackingTouch(SeekBar seekBar)
    		{
    			
    			//salvo le modifiche
    			GestoreImpostazioni.getInstance().getPreferencesPointer().put(
    					"dataswitch_preset_ora_stop_data_"+iPreset,seekBar.getProgress());
    			GestoreImpostazioni.getInstance().getPreferencesPointer().put(
    					"dataswitch_preset_ora_start_data_"+iPreset,seekBar_ora_start_attivita.getProgress());
    		}			
    	});
    }
    
    //viene definita la gestione del tap
    
    private void runListnerMovimentoAttivazione(){
    	
    	// Each tap flips bExpandList: true hides all four bars and labels and shows the down
    	// arrow, false shows them with the up arrow. GONE also frees their layout space.
    	attivazioneAutomatica.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bExpandList=!bExpandList;
				if (bExpandList)
				{
					
					attivazioneAutomatica.setCompoundDrawablesWithIntrinsicBounds(R.drawable.freccia_16_giu, 0, 0, 0);
					textMinutiAttesa.				setVisibility(View.GONE);
					 seekBar_minuti_attesa.     	setVisibility(View.GONE);
					 
					textMinutiAttivita.				setVisibility(View.GONE);
					 seekBar_minuti_attivita.     	setVisibility(View.GONE);
					 
					 oraStartAttivita.setVisibility(View.GONE);
					 seekBar_ora_start_attivita.setVisibility(View.GONE);
					 oraStopAttivita.setVisibility(View.GONE);
					 seekBar_ora_stop_attivita.setVisibility(View.GONE);
					 			    
				}
				else
				{
					attivazioneAutomatica.setCompoundDrawablesWithIntrinsicBounds(R.drawable.freccia_16_su, 0, 0, 0);
					textMinutiAttesa.setVisibility(View.VISIBLE);
					seekBar_minuti_attesa.setVisibility(View.VISIBLE);
					
					textMinutiAttivita.setVisibility(View.VISIBLE);
					seekBar_minuti_attivita.setVisibility(View.VISIBLE);
					
					oraStartAttivita.setVisibility(View.VISIBLE);
					seekBar_ora_start_attivita.setVisibility(View.VISIBLE);
					oraStopAttivita.setVisibility(View.VISIBLE);
					seekBar_ora_stop_attivita.setVisibility(View.VISIBLE);
									
				}
				
			}
		});
    }
    
    //viene definita la gestione del click sull'item della griglia
    public void runListnerGrid		()
    {
    	// Builds the preset-button grid from DataManagerUserPreset data; the local listElem below
    	// shadows the field and holds grid items, not apps.
    	gridView = (GridView) findViewById(R.id.gridview);
    	dc			=new DataManagerUserPreset(getApplicationContext());
    	dc.loadData();
    	List<Item> listElem=dc.getData();
    	
		gridView.setAdapter(new ImageAdapter(this,listElem,true,dc));
		gridView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
                          public void onItemClick(AdapterView<?>parent, View view, int position, long id)
                          {
				
				ImageAdapter ia=(ImageAdapter)gridView.getAdapter();
				List<Item> items=ia.getListItem();
				Item item=items.get(position);
				// The current app checks are saved before iPreset changes, so they go under the
				// old preset's key; saving after the switch would store them under the new preset.
				// This also runs for items that are not preset buttons, where iPreset stays the
				// same.
				Integer tag=item.getTag();
				
				// gli item preset che rappresentano i pulsanti di selezione
				// del preset disattiva gli altri preset
				salvaAppSelezionate();
				// A preset tap checks that item and unchecks the other three through dc, then sets
				// iPreset; other tags leave the preset unchanged. The loadData call after it
				// reloads the app list and seek bars for the new iPreset.
				switch (tag) {
				case Constant.TAG_PULSANTE_UTE_1:
				    item.setCheck(true);
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_2,false,items);
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_3,false,items);
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_4,false,items);
				    iPreset=1;
				    break;
				case Constant.TAG_PULSANTE_UTE_2:
				    item.setCheck(true);
				    
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_1,false,items);
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_3,false,items);
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_4,false,items);
				    iPreset=2;
				    break;
				case Constant.TAG_PULSANTE_UTE_3:
				    item.setCheck(true);
				    
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_2,false,items);
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_1,false,items);
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_4,false,items);
				    iPreset=3;
				    break;
				case Constant.TAG_PULSANTE_UTE_4:
				    item.setCheck(true);
				    
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_2,false,items);
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_3,false,items);
				    dc.setCheckItemFromTAG(Constant.TAG_PULSANTE_UTE_1,false,items);
				    iPreset=4;
				    break;
				default:
				    // nothing to do
				    break;
				}
				
				// modifico il preset di riferimento
				loadData		();
				
				// item is the same object taken from items, so set leaves the list as it was;
				// setListItem and invalidateViews redraw the grid with the new check marks.
				items.set(position,item);
				ia.setListItem(items);
				gridView.invalidateViews();
                          }
                });
    }
    
    //viene settato il set di default per i preset attivi
    private void setDefaultSettingForPreset()
    {
    	
    	//impostazione dei seekbar di tempo
    	textMinutiAttesa 		=(TextView)findViewById		(R.id.textOraInizio);
    	textMinutiAttivita 		=(TextView)findViewById		(R.id.textOraFine);
    	 seekBar_minuti_attesa  =(SeekBar)findViewById(R.id.seekOraInizio);
    	 seekBar_minuti_attivita=(SeekBar)findViewById(R.id.seekOraFine);
    	 
    	//carico da memoria il tempo di attesa minuti default
    	int iASPM_Minuti_Attesa=GestoreImpostazioni.getInstance().getPreferencesPointer().get(
    			"dataswitch_preset_tempo_attesa_minuti_"+iPreset,5);
    	// Minimum and maximum use global keys, not per-preset ones; the defaults are 3 and 60 for
    	// wait, and 5 for the preset value.
    	int iMinuti_Attesa_Minimi=GestoreImpostazioni.getInstance().getPreferencesPointer().get(
    			"dataswitch_tempo_attesa_minimo_minuti",3);
    	int iMinuti_Attesa_Massimi=GestoreImpostazioni.getInstance().getPreferencesPointer().get(
    			"dataswitch_tempo_attesa_massimo_minuti",60);
    	// Max is set before progress because setProgress clamps to the current max.
    	seekBar_minuti_attesa.setMax(iMinuti_Attesa_Massimi);
    	seekBar_minuti_attesa.setProgress(iASPM_Minuti_Attesa);
    	// A stored value below the minimum is still shown unclamped in the text until the thumb is
    	// moved and released.
    	seekBar_minuti_attesa.setTag (iMinuti_Attesa_Minimi);
    			
    	//carico da memoria il tempo di connessione minuti default
    	int iASPM_Minuti_Attivita=GestoreImpostazioni.getInstance().getPreferencesPointer().get(
    			"dataswitch_preset_tempo_connessione_minuti_"+iPreset,2);
    	// Connection defaults are 1 minimum, 30 maximum and 2 for the preset value.
    	int iMinuti_Attivita_Minimi=GestoreImpostazioni.getInstance().getPreferencesPointer().get(
    			"dataswitch_tempo_connessione_minimo_minuti",1);
    	int iMinuti_Attivita_Massimi=GestoreImpostazioni.getInstance().getPreferencesPointer().get(
    			"dataswitch_tempo_connessione_massimo_minuti",30);
    	seekBar_minuti_attivita.setMax(iMinuti_Attivita_Massimi);
    	seekBar_minuti_attivita.setProgress(iASPM_Minuti_Attivita);
    	seekBar_minuti_attivita.setTag (iMinuti_Attivita_Minimi);
    	
    	//imposto i testi mostrati in schermata
    	String sMinutiAttivita=
	    		getApplicationContext().getString(R.string.s_minuti_attivita).replace(
				    						  "#", String.valueOf(iASPM_Minuti_Attivita) );
	    textMinutiAttivita.setText(sMinutiAttivita);
	    
	    String sMinutiAttesa=
		    getApplicationContext().getString(R.string.s_minuti_attesa).replace(
					     			"#", String.valueOf(iASPM_Minuti_Attesa) );
	    textMinutiAttesa.setText(sMinutiAttesa);
    	
    	//carico da memoria le impostazioni di default
    	oraStopAttivita		= (TextView)findViewById(R.id.id_oraStopAttivita);
		oraStartAttivita	= (TextView)findViewById(R.id.id_oraStartAttivita);
		seekBar_ora_stop_attivita	= (SeekBar)findViewById(R.id.seekBar_ora_stop_attivita);
		seekBar_ora_start_attivita	= (SeekBar)findViewById(R.id.seekBar_ora_start_attivita);
		
		//carico l'ora di fine per il preset
    	int oraStopAttivitaSleep=GestoreImpostazioni.getInstance().getPreferencesPointer().get(
								"dataswitch_preset_ora_stop_data_"+iPreset,5);
    	// Hours run 0 to 23; the defaults are 5 for stop and 2 for start when the preset has
    	// nothing saved.
    	seekBar_ora_stop_attivita.setMax(23);
    	seekBar_ora_stop_attivita.setProgress(oraStopAttivitaSleep);
    			
    	//carico l'ora di partenza per il preset
    	int oraStartAttivitaSleep=GestoreImpostazioni.getInstance().getPreferencesPointer().get(
								  "dataswitch_preset_ora_start_data_"+iPreset,2);
    	seekBar_ora_start_attivita.setMax(23);
    	seekBar_ora_start_attivita.setProgress(oraStartAttivitaSleep);
    	
    	String sReteAttiva	= getString(R.string.s_sleep_mode_start).replace(
				  "#", String.valueOf(oraStartAttivitaSleep));
		oraStartAttivita.setText(sReteAttiva);
		
		String sReteFerma	= getString(R.string.s_sleep_mode_stop).replace(
								  "#", String.valueOf(oraStopAttivitaSleep));
		oraStopAttivita.setText(sReteFerma);
    	
		// Bound last here, yet runListnerMovimentoAttivazione uses it, which is why that setup
		// follows loadData in onCreate.
		attivazioneAutomatica=(TextView)findViewById(R.id.idAttivazioneAutomatica);
    }
    
    /**
     * Reloads the packages, rebuilds the app beans and sets a new adapter on each call, so the
     * check marks shown come from the saved preference.
     */
    private void loadList() 
    {
    	//caricamento elenco dei pgk da memory
    	 loadListPkg();
    	
        listElem = getListaElementi(); 
       
        ArrayAdapter<AppDataBean> adapter=
        		new ListaApplicazioniAdapter(this, listElem);
        
        ListView listView = (ListView) findViewById(R.id.lista_app);
        
        listView.setAdapter(adapter);
    }
    
    /**
     * The stored format is package names joined by "|". StringTokenizer skips empty tokens, so
     * "a.b|c.d|" gives ["a.b","c.d"] and "" gives an empty list. With no stored key, the fallback
     * "default" becomes a single entry.
     */
    private void loadListPkg(){
	// carico elenco dei pgk
	String sElencoPkg = GestoreImpostazioni.getInstance().getPreferencesPointer().get(
				"dataswitch_elenco_app_" + iPreset, "default");
	if (listPkg == null) {
	    listPkg = new ArrayList<String>();
	}
	else{
	    // removeAll on itself empties the list while keeping the same instance.
	    listPkg.removeAll(listPkg);
	}
	StringTokenizer strTok = new StringTokenizer(sElencoPkg, "|");
	while (strTok.hasMoreTokens())
	    listPkg.add(strTok.nextToken());
    }
    
    /**
     * Lists apps with a launcher activity, skipping labels that contain a dot, this app's own
     * package, and packages InitPreferences.foundAppToBl reports. Apps are deduplicated by label,
     * checked when their package is in listPkg, and sorted by COMPARATOR.
     */
    private List<AppDataBean> getListaElementi() {
        List<AppDataBean> list = new ArrayList<AppDataBean>();
        PackageManager                 pm;
        
        pm = getPackageManager();
       
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
 
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
 
        // One entry is returned per launcher activity, so an app with two launcher activities
        // appears twice here; existOnList drops the repeat by label.
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities( intent, 0);
        
        String myPkg = getApplicationContext().getPackageName();
        
        int size=pkgAppsList.size();    // numero di app installate
        
        for(int cnt=0;cnt<size;cnt++){
            ResolveInfo r = pkgAppsList.get(cnt);
            
            AppDataBean hdb = new AppDataBean();
            
            try{
		// A package that cannot be resolved throws NameNotFoundException and is skipped without
		// adding anything.
		ApplicationInfo ai = pm.getApplicationInfo(r.activityInfo.packageName, 0);
		
		String appName = pm.getApplicationLabel(ai).toString();
		
		String	sPkg=r.activityInfo.packageName;
		
		boolean bAppInBL=InitPreferences.foundAppToBl(sPkg);
		
		//non bisogna mostrare le applicazioni di sistema ne l'applicazione stessa
		if(appName.indexOf(".") < 0 && !sPkg.equalsIgnoreCase(myPkg)){
		    
		    // Looking up the icon by package name can also throw NameNotFoundException, which is
		    // caught the same way.
		    Drawable icon=getApplicationContext().getPackageManager().getApplicationIcon (sPkg);
		    
		    hdb.setName(appName);
		    hdb.setIcon(icon);
		    hdb.setPakage(sPkg);
		    
		    // Blacklisted apps get setEnable(false) but are never added to list, so they do not
		    // appear.
		    if (!bAppInBL)		//se non e' in blacklist viene mostrata nella lista
		    {
			hdb.setEnable(true);
			
			// Because the duplicate check is by label, two packages with the same label keep only
			// the first one reached.
			if(!existOnList(list, appName))
			{
			    
			    if (listPkg.contains(sPkg))
				hdb.setChecked(true);
			    else
				hdb.setChecked(false);
			    list.add(hdb); 
			}
		    }
		    else
			    hdb.setEnable(false);
		}
		
	    }catch (PackageManager.NameNotFoundException e) {        
	    }
        }
        
        // Sorting after filtering gives the adapter names in case-insensitive order.
        Collections.sort(list,COMPARATOR);
        return list;
    }
    
    // controllo che nella lista non ci siano due app stesso nome
    private boolean existOnList(List<AppDataBean> lst,String sName){
	
        Iterator<AppDataBean> itr = lst.iterator();
        
        while(itr.hasNext()) {
            AppDataBean element = itr.next();
            // This is an exact, case-sensitive match, so "Mail" and "mail" both stay; it scans the
            // whole list for each app.
            if(element.getName().equals(sName))
                return true;
        }
        
        return false;
    }
    
    @Override
    protected void onDestroy(){
	
        // The checked apps are saved first, so the stored list is current when
        // Scheduler.restartSystem is called.
        salvaAppSelezionate();
        
        Scheduler.restartSystem(getApplicationContext());
        
        super.onDestroy    		();   
    }
    
    
    // metodo per il salvataggio in memory delle app selezionate
    private void salvaAppSelezionate(){
	
        // Appends the package and "|" for each checked app, so checked a.b and c.d give
        // "a.b|c.d|". With none checked, the empty string is saved, which loadListPkg reads as no
        // packages rather than the "default" fallback.
        String sPkgApp="";
        for (int cnt=0;cnt<listElem.size();cnt++){
            // se l'applicazione è selezionata
            // aggiungo alla stringa dei package
            if (listElem.get(cnt).isChecked()){
        	sPkgApp+=listElem.get(cnt).getPakage()+"|";
            }
        }
        
        // memorizzazione elenco dei package
        GestoreImpostazioni.getInstance().getPreferencesPointer().put(
        			"dataswitch_elenco_app_"+iPreset,sPkgApp);
    }
    
  

	/**
	 * Only the ButtonCheckState overload of setCheck acts here; the other SBSEvent callbacks are
	 * empty.
	 */
	public void SBSEvent_finish60() {}
	public void SBSEvent_finish30() {}
	public void SBSEvent_clear() {}
	public void SBSEvent_setCheck(int id, boolean bCheck) {}
	public void SBSEvent_setActive(int id, boolean bCheck) {}
	public void SBSEvent_setCheck(ArrayList<Integer> elencoTag, boolean bCheck) {}
	/**
	 * Applies the preset button states to gridView through Utility.setCheck, so gridView must
	 * already be set.
	 */
	public void SBSEvent_setCheck(ArrayList<ButtonCheckState> elencoTag) {
		    //imposto lo stato del button
		 	Utility.setCheck(elencoTag,gridView);
	}
	public void SBSEvent_setActive(ArrayList<Integer> elencoTag, boolean bCheck) {}	
	public void SBSEvent_setBadge(int id,String badge) {}
}
