/*
 * Shows today's battery records as a list, with an average drain and an estimated remaining
 * duration, and opens a chart screen for voltage, temperature or level. onCreate binds the views,
 * then getListaStatistiche parses the stored record string. Besides filling the list, the parser
 * sets the date label and the fields dBatteryDrainMedio, dDurataStimata and dLevel.
 * startAppListner then formats those fields and wires the three buttons. The order matters: the
 * parser writes to tDataStatistica, so initViews must run first, and the summary labels read
 * fields the parser sets.
 */
package com.peldenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.activity.gestore.GestoreChart;
import com.peldenix.data.databean.StatDataBean;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.view.ListaStatisticheAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

public class MainStatistiche extends Activity {
    
	private Button btGraficoTensione;
	private Button btGraficoTemperatura;
	private Button btGraficoLivello;
	List<StatDataBean> listStatistiche;
	
	private TextView  tDrainMedio;
    private TextView  tDurataStimata;
    private TextView  tDataStatistica;

    /**
     * Written by getListaStatistiche and read by startAppListner. They keep 0.0 when no discharge
     * step is counted, and dLevel ends as the level of the last of today's records.
     */
    double            dBatteryDrainMedio = 0.0d;
    double            dDurataStimata     = 0.0d;
	double            dLevel             = 0.0d;
	
    String            sDataStatistica    = "";
    
    ListView          listView           = null;
	
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistiche);
        // Must run before getListaStatistiche, which sets text on tDataStatistica.
        initViews();
        listStatistiche = getListaStatistiche();
        ListaStatisticheAdapter adapter = new ListaStatisticheAdapter(this, listStatistiche);
        listView.setAdapter(adapter);
        // Runs after the list is built so the summary labels see the averages computed while
        // parsing.
        startAppListner();
        
    }
    
    /**
     * Parses the "dataswitch_statistiche" preference, a "|"-separated list of records
     * "charging,timeMs,level,voltage,temperature", keeping only records whose date is
     * today's. A record with fewer than five fields throws NoSuchElementException, and a
     * non-numeric field throws NumberFormatException; neither is caught here.
     */
    private List<StatDataBean> getListaStatistiche()
    {
    	List<StatDataBean> list = new ArrayList<StatDataBean>();
    	
    	String sStatistics =
                GestoreImpostazioni.getInstance().getPreferencesPointer()
                        .get("dataswitch_statistiche", "");
    	
    	GregorianCalendar gc_oggi = new GregorianCalendar();
    	final int day_oggi = gc_oggi.get(GregorianCalendar.DAY_OF_MONTH);
    	
    	 // A previous level of 0.0 means "none yet", so the first record of today, or one that
    	 // follows a 0% record, gets no drain value.
    	 double dLevelPrec = 0.0;
    	 double dBatteryDrainTotale = 0.0;
    	 
    	 int iCountStat = 0;
    	 
    	 StringTokenizer tok = new StringTokenizer(sStatistics, "|");
         
         while (tok.hasMoreTokens()) 
         {
             final String sTok = tok.nextToken();
             StringTokenizer tok_data = new StringTokenizer(sTok, ",");
             final String sIsCharging = tok_data.nextToken();
             final String sTimeMs = tok_data.nextToken();
             final String sLevelPct = tok_data.nextToken();
             final String sVoltage = tok_data.nextToken();
             final String sTemperature = tok_data.nextToken();
             final long timeMs = Long.parseLong(sTimeMs);
             final GregorianCalendar gc = new GregorianCalendar();
             gc.setTimeInMillis(timeMs);
             final int ora = gc.get(GregorianCalendar.HOUR_OF_DAY);
             final int minuti = gc.get(GregorianCalendar.MINUTE);
             final int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
             final int month = gc.get(GregorianCalendar.MONTH) + 1;
             final int year = gc.get(GregorianCalendar.YEAR);
             
             // Only today's records pass: day, month and year are all compared.
             if (day_oggi == day && gc_oggi.get(GregorianCalendar.MONTH) + 1 == month
                     && gc_oggi.get(GregorianCalendar.YEAR) == year)
             {
            	// Zero-pads to HH:mm, e.g. hour 9 and minute 5 give "09:05".
            	final String sOra = (ora < 10 ? "0" + ora : ora) + ":" + (minuti < 10 ? "0" + minuti : minuti);
            	// Temperature is kept in tenths of a degree and voltage in millivolts, e.g. "312"
            	// becomes 31.2 and "3950" becomes 3.95.
            	double dTemp = Double.parseDouble(sTemperature) / 10;
 				dLevel     = Double.parseDouble(sLevelPct);
 				double dVolt = Double.parseDouble(sVoltage) / 1000;
 				boolean bIsCharge = Boolean.parseBoolean(sIsCharging);
 				
 				double dBatteryDrain = 0.0;
 				
 				// Sets the date label on each record until the first discharge step is counted;
 				// all passing records share today's date, so the text stays the same.
 				if (iCountStat == 0) {
 					tDataStatistica.setText((day < 10 ? "0" + day : day) + "/" + (month < 10 ? "0" + month : month) + "/" + year);
 				}
 			
 				if (dLevelPrec != 0.0)
 				{
	                // Equals the current level minus the previous one, so a fall from 80 to 78
	                // gives -2 and a rise gives a positive value.
	                dBatteryDrain = (dLevelPrec - dLevel) * -1;
	                // Charging steps still show their drain in the list but are left out of the
	                // average.
	                if (!bIsCharge) {
	                	dBatteryDrainTotale = dBatteryDrainTotale + dBatteryDrain;
	                	iCountStat++;
	                }
 				}
	            
	            // Updated for charging records too, so the next step is measured from the record
	            // just before it.
	            dLevelPrec = dLevel;
	            StatDataBean stDb = new StatDataBean();
	            stDb.setBatteryDrain(dBatteryDrain);
	            stDb.setData(sOra);
	            stDb.setInCarica(bIsCharge);
	            stDb.setPctLevel(dLevel);
	            stDb.setTemperatura(dTemp);
	            stDb.setTensione(dVolt);
	            list.add(stDb);
 			
             }
         }
           
         if (iCountStat > 0) {
         	
	       	 // Averages the counted steps, e.g. steps of -2 and -4 give -3.
	       	 dBatteryDrainMedio = dBatteryDrainTotale / iCountStat;
	       	 // Divides the last level by the size of the average step, e.g. level 60 with average
	       	 // -3 gives 20. The sign is dropped, so a rising average still gives a positive
	       	 // figure.
	       	 dDurataStimata = dLevel / Math.abs(dBatteryDrainMedio);
         }
    	
    	return list;
    }
    
    
    private void initViews() {
    	    	
    	btGraficoTensione = (Button) findViewById(R.id.btGraficoTensioneBatteria);
    	btGraficoTemperatura = (Button) findViewById(R.id.btGraficoTemperaturaBatteria);
    	btGraficoLivello  = (Button) findViewById(R.id.btGraficoLivelloBatteria);
    	
    	tDrainMedio = (TextView) findViewById(R.id.idDrainMedio);
        tDurataStimata = (TextView) findViewById(R.id.idDurataStimata);
        tDataStatistica = (TextView) findViewById(R.id.idDataStatistica);
        listView = (ListView) findViewById(R.id.lista_statistiche);
    }
    
    private void startAppListner() {
    	
    	try 
        {
            // ROUND_UP rounds away from zero, so -1.231 shows as -1.24. The unit text comes from
            // the s_info_ora resource.
            tDrainMedio
                    .setText(new BigDecimal(dBatteryDrainMedio).setScale(2,
                            BigDecimal.ROUND_UP).doubleValue()
                            + " %/"
                            + getApplicationContext().getString(R.string.s_info_ora));
        } 
        catch (Exception e) 
        {
            tDrainMedio.setText("N.A.");
        }
    	
    	 // An average of exactly 0 makes dDurataStimata infinite or NaN. new BigDecimal throws
    	 // NumberFormatException on either, and this catch turns that into "N.A.".
    	 try 
         {
             tDurataStimata
                     .setText(new BigDecimal(dDurataStimata).setScale(0,
                             BigDecimal.ROUND_UP).doubleValue()
                             + " "
                             + getApplicationContext().getString(R.string.s_info_ore));
         } 
         catch (Exception e) 
         {
        	 tDurataStimata.setText("N.A.");
         }
            
    	// All three buttons start GestoreChart with the chart type under the package name plus
    	// ".TipoDiagramma", the key GestoreChart reads back.
    	btGraficoTensione.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				Intent myIntent = new Intent( MainStatistiche.this, GestoreChart.class);
				final String pkg = getPackageName();
				myIntent.putExtra(pkg+".TipoDiagramma", GestoreChart.TYPE_VALUE_VOLT);
				startActivity(myIntent);
			}
		});
    	
    	btGraficoTemperatura.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent myIntent = new Intent( MainStatistiche.this, GestoreChart.class);
				final String pkg = getPackageName();
				myIntent.putExtra(pkg+".TipoDiagramma", GestoreChart.TYPE_TEMPERATURE);
				startActivity(myIntent);
			}
		});
    	
    	btGraficoLivello.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent myIntent = new Intent( MainStatistiche.this, GestoreChart.class);
				final String pkg = getPackageName();
				myIntent.putExtra(pkg+".TipoDiagramma", GestoreChart.TYPE_VALUE_PCT);
				startActivity(myIntent);
			}
			
		});
    }
}
