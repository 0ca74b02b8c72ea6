/*
 * Edits the battery threshold, the reactivity delay and several on/off settings stored through
 * GestoreImpostazioni. onCreate first runs setDefaultSettingForPreset, which binds each view,
 * fills it from the stored preference or its default, and writes the labels. Only after that does
 * runListner attach the listeners. Because the listeners come after the initial setChecked and
 * setProgress calls, opening the screen neither writes preferences nor starts or stops
 * notifications or statistics. Each slider saves its value when the user lets go, each toggle
 * saves at once, and the notification and statistics toggles also start or stop their background
 * work.
 */
package com.peldenix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.peldenix.activity.gestore.GestoreNotifiche;
import com.peldenix.activity.scheduler.Scheduler;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;

public class MainConfig_Setup extends Activity  {

	/**
	 * These views are bound in setDefaultSettingForPreset and read by the listeners in runListner,
	 * so they stay null until that method has run.
	 */
	TextView  textSogliaBatteria;
	SeekBar   seekBar_soglia_batteria;
	
	TextView  textReattivita;
	SeekBar   seekBar_reattivita;
	
	ToggleButton tbTips;
	ToggleButton tbNotifiche;
	ToggleButton tbStatistiche;
	ToggleButton tbCellInCarica;
    ToggleButton tbAiuto;
    ToggleButton tbNotificheStartReteApp;
	
	TextView textTips;
	TextView textNotifiche;
	TextView textStatistiche;
	TextView textCellInCarica;
    TextView textAiuto;
    TextView textNotificheStartReteApp;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_config);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Must come before runListner, which dereferences the view fields this call assigns.
        setDefaultSettingForPreset();
        runListner();
    }
    
    private void runListner(){
    	seekBar_soglia_batteria
    	.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Saved only when the user releases the thumb, so dragging writes no preference
				// per step; the stored value is the raw progress, with no offset.
				GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_livello_batteria_scarica_utente", seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				String s_SogliaBattScarica = MainConfig_Setup.this.getApplicationContext().getString(R.string.s_soglia_batteria_scarica);
				// The string resource holds a "#" placeholder that is replaced by the current
				// value, for example "15" at progress 15; the label updates live while the user
				// drags.
				String sSogliaBatteriaScarica = s_SogliaBattScarica.replace("#", Integer.toString(progress) );
				textSogliaBatteria.setText(sSogliaBatteriaScarica);
			}
		});
    	
    	seekBar_reattivita
    	.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The stored value is the progress plus SOGLIA_REATTIVITA_MINIMA, the same offset
				// added for the label below and subtracted when the bar is first set.
				GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_livello_reattivita", seekBar.getProgress() + Constant.SOGLIA_REATTIVITA_MINIMA );
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int value = progress + Constant.SOGLIA_REATTIVITA_MINIMA;
				
				String sSecondi_attesa = MainConfig_Setup.this.getApplicationContext().getString(R.string.s_secondi_attesa);
				String sLivelloReattivita = sSecondi_attesa.replace("#", Integer.toString(value) );
				
				textReattivita.setText( sLivelloReattivita );
			}
		});
    	
    	tbNotifiche
    	.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
		
    		@Override
			public void onCheckedChanged (final CompoundButton buttonView, boolean isChecked) {
    			// The preference is saved first in both branches; the notification is started or
    			// stopped only while "flag_manual" is false (its default), otherwise only the
    			// choice is stored.
    			GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_chkAbilitazioneNotifiche", isChecked);
    		    boolean flag_manual = GestoreImpostazioni.getInstance().getPreferencesPointer().get( "flag_manual", false);
    		    if ( flag_manual == false)
    		    {
	    		    if( isChecked )
	    		    {
	    		    	// istanza il processo Notifica
	    		    	GestoreNotifiche.getInstance(getBaseContext()).startNotifica(getApplicationContext());
	    		    	
	    		    }
	    		    else
	    		    {
	    		    	GestoreNotifiche.getInstance(getBaseContext()).stopNotifica(getApplicationContext());
	    		    	
	    		    }
    		    }
			}
		});
    	
    	tbStatistiche
    	.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
                // Unlike notifications, the statistics scheduler follows this toggle whatever the
                // value of "flag_manual".
                GestoreImpostazioni.getInstance().getPreferencesPointer().put( "flag_dataswitch_flag_statistics", isChecked);
				
				if( isChecked )
				{
					Scheduler.startSchedulerBatteryStatistics(getApplicationContext());
				}
				else
				{
					Scheduler.stopSchedulerBatteryStatistics(getApplicationContext());
				}
			}
		});
    	
    	tbCellInCarica
    	.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
                // This toggle and the three below only store their flag; nothing is started or
                // stopped for them here.
                GestoreImpostazioni.getInstance().getPreferencesPointer().put( "dataswitch_chkAbilitazioneReteInCarica", isChecked );
			}
		});

        tbAiuto
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        GestoreImpostazioni.getInstance().getPreferencesPointer().put( "dataswitch_aiuto" , isChecked );
                    }
                });

        tbNotificheStartReteApp
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        GestoreImpostazioni.getInstance().getPreferencesPointer().put( "dataswitch_chkAbilitazioneTooltip", isChecked );
                    }
                });

        tbTips
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        GestoreImpostazioni.getInstance().getPreferencesPointer().put( "flag_tips", isChecked );
                    }
                });
    }
     
    private void setDefaultSettingForPreset(){
    	
    	// A default of 10 applies when no threshold is stored; the battery slider's release
    	// handler writes the same key.
    	int livelloBatteriaScaricaUtente = GestoreImpostazioni.getInstance().getPreferencesPointer().get( 
                "dataswitch_livello_batteria_scarica_utente", 10);
    	textSogliaBatteria				=   ( TextView) findViewById(R.id.textSogliaBatteria);
    	seekBar_soglia_batteria         =	( SeekBar) 		findViewById(R.id.seekSogliaBatteria);

        // The stored reactivity already includes the minimum offset; the default is 8.
        int livelloReattivita = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_livello_reattivita", 8);
    	textReattivita 					= 	(TextView)	findViewById(R.id.textReattivita);
        seekBar_reattivita 				= 	(SeekBar)	findViewById(R.id.seekReattivita);

        // setChecked here fires no listener, because runListner has not attached any yet.
        boolean bNotifiche = GestoreImpostazioni.getInstance().getPreferencesPointer().get("dataswitch_chkAbilitazioneNotifiche", true);
        tbNotifiche 					= 	(ToggleButton) findViewById(R.id.id_Notifiche);
        tbNotifiche.setChecked(bNotifiche);

        boolean bStatistiche = GestoreImpostazioni.getInstance().getPreferencesPointer().get( "flag_dataswitch_flag_statistics", true );
        tbStatistiche                   =   (ToggleButton) findViewById(R.id.id_Statistiche);
        tbStatistiche.setChecked(bStatistiche);

        boolean bCellInCarica = GestoreImpostazioni.getInstance().getPreferencesPointer().get( "dataswitch_chkAbilitazioneReteInCarica", true);
        tbCellInCarica                  =   (ToggleButton) findViewById(R.id.id_CellInCarica);
        tbCellInCarica.setChecked(bCellInCarica);

        boolean bAiuto = GestoreImpostazioni.getInstance().getPreferencesPointer().get( "dataswitch_aiuto" , false);
        tbAiuto                         =   (ToggleButton) findViewById(R.id.id_Aiuto);
        tbAiuto.setChecked(bAiuto);

        boolean bNotificheStartReteApp = GestoreImpostazioni.getInstance().getPreferencesPointer().get( "dataswitch_chkAbilitazioneTooltip" , true);
        tbNotificheStartReteApp         =   (ToggleButton) findViewById(R.id.id_NotificheStartReteApp);
        tbNotificheStartReteApp.setChecked(bNotificheStartReteApp);

        boolean bTips = GestoreImpostazioni.getInstance().getPreferencesPointer().get( "flag_tips" , true);
        tbTips                         =   (ToggleButton) findViewById(R.id.id_tips);
        tbTips.setChecked(bTips);
    	
        textNotifiche                   =   (TextView) findViewById(R.id.id_textNotifiche);
        textNotifiche.setText(R.string.s_notifiche);
        
        textStatistiche                 =   (TextView) findViewById(R.id.id_textStatistiche);
        textStatistiche.setText(R.string.s_statistiche);
        
        textCellInCarica                =   (TextView) findViewById(R.id.id_textCellInCarica);
        textCellInCarica.setText(R.string.s_abilit_cell_in_carica);

        textAiuto                       =   (TextView) findViewById(R.id.id_textAiuto);
        textAiuto.setText(R.string.s_aiuto_contestuale);

        textNotificheStartReteApp       =   (TextView) findViewById(R.id.id_textNotificheStartReteApp);
        textNotificheStartReteApp.setText(R.string.s_notifiche_start_rete);

        textTips                       =   (TextView) findViewById(R.id.id_textTips);
        textTips.setText(R.string.s_tips);
               
        
    	// Labels are filled by hand because setProgress below runs before the progress listeners
    	// exist, so it does not update them.
    	String sBs = getString(R.string.s_soglia_batteria_scarica);
        String sSogliaBatteriaScarica = sBs.replace("#", Integer.toString(livelloBatteriaScaricaUtente));
    	textSogliaBatteria.setText(sSogliaBatteriaScarica);
        seekBar_soglia_batteria.setProgress(livelloBatteriaScaricaUtente);

         String sSecAttesa = getString(R.string.s_secondi_attesa);
        // The label shows the stored value directly, which matches onProgressChanged, where the
        // offset is added back to the progress.
        String sLivelloReattivita = sSecAttesa.replace("#", Integer.toString(livelloReattivita));
    	textReattivita.setText(sLivelloReattivita);

        // la seekbar parte da 0: il valore reale e' progresso + 5
        int max = 15;
        // The max is set before the progress so the position is checked against the 0 to 15 range,
        // and the bar covers stored values from SOGLIA_REATTIVITA_MINIMA up to that minimum plus
        // 15.
        seekBar_reattivita.setMax(max);
        // Subtracting the offset turns the stored value into a bar position: with the minimum of 5
        // from the note above, a stored 8 puts the thumb at 3, and a stored value below the
        // minimum gives a negative progress, which ProgressBar clamps to 0.
        seekBar_reattivita.setProgress(livelloReattivita - Constant.SOGLIA_REATTIVITA_MINIMA);
    	
    }

    /**
     * Only delegates to super; nothing is saved here, because every control saves on its own
     * event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
