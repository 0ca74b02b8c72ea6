/*
 * Plots one of today's battery readings, temperature, level or voltage, against the hour of the
 * day with the AChartEngine library. onCreate reads the chart type from the launching intent and
 * sets the renderer's style and fixed Y range for that type. It adds a single series with its own
 * series renderer, attaches a line chart view and calls loadStatistics. That method parses the
 * same stored record string as the statistics list and adds at most one point per hour; an empty
 * string shows an error dialog instead. onResume creates the chart view only when none exists yet
 * and otherwise repaints it.
 */
package com.peldenix.activity.gestore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.LogSBS;

import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GestoreChart extends Activity {
	
	/**
	 * Values of the ".TipoDiagramma" intent extra; they pick both the Y range in onCreate and
	 * which field loadStatistics plots.
	 */
	public static final int TYPE_TEMPERATURE = 0;
	public static final int TYPE_VALUE_PCT = 1;
	public static final int TYPE_VALUE_VOLT = 2;
	
	/**
	 * Dialog id for showDialog when no records are stored.
	 */
	private static final int DIALOG_INDISPONIBILITA_STATISTICHE = 0;
	
	private GraphicalView mChartView;

	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	private XYSeries mCurrentSeries;

	private XYSeriesRenderer mCurrentRenderer;

	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The dataset, renderer and series are Serializable in AChartEngine, so the chart data can
		// travel in the Bundle across a configuration change.
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// Android calls this after onStart, so onCreate has already built fresh objects; these
		// assignments swap in the saved ones by the keys used in onSaveInstanceState.
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		mCurrentSeries = (XYSeries) savedState.getSerializable("current_series");
		mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
	}

	protected void loadStatistics(int type) {
		
		String sStatistics =
                GestoreImpostazioni.getInstance().getPreferencesPointer()
                        .get("dataswitch_statistiche", "");
		
		// Only a missing or empty string counts as unavailable; records that all come from other
		// days yield an empty chart with no dialog.
		if (sStatistics == null 
				|| sStatistics.length() == 0){
			showDialog(DIALOG_INDISPONIBILITA_STATISTICHE);
		}
		
		else {
			LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "[Statistiche] " + sStatistics, false);
			
			final GregorianCalendar gc_oggi = new GregorianCalendar();
	    	final int day_oggi = gc_oggi.get(GregorianCalendar.DAY_OF_MONTH);
	    	
	    	// Each hour rescans the whole record string, so the work is 24 times the record count.
	    	// The break at the end of the loop body keeps only the first matching record of that
	    	// hour in string order, e.g. records at 10:05 and 10:40 give one point, from 10:05.
	    	for (int iOra = 0; iOra < 24; iOra++) {
	    		
	    		 StringTokenizer tok = new StringTokenizer(sStatistics, "|");
		         
		         while (tok.hasMoreTokens()) 
		         {
		             final String sTok = tok.nextToken();
		             StringTokenizer tok_data = new StringTokenizer(sTok, ",");
		             // skip the charging flag
		             tok_data.nextToken();
		             final String sTimeMs = tok_data.nextToken();
		             final String sLevelPct = tok_data.nextToken();
		             final String sVoltage = tok_data.nextToken();
		             final String sTemperature = tok_data.nextToken();
		             // Parsing runs before the date filter, so a malformed timestamp in any
		             // record, even an old one, throws NumberFormatException out of
		             // loadStatistics. A record with fewer than five fields throws
		             // NoSuchElementException from nextToken.
		             final long timeMs = Long.parseLong(sTimeMs);
		             final GregorianCalendar gc = new GregorianCalendar();
		             gc.setTimeInMillis(timeMs);
		             // Only the hour is kept, so x is a whole number from 0 to 23 and a reading at
		             // 14:50 plots at 14.
		             double x = gc.get(GregorianCalendar.HOUR_OF_DAY);
		             final int day = gc.get(GregorianCalendar.DAY_OF_MONTH);

		             // As on the statistics screen, only records of today's date are plotted.
		             if (day_oggi != day || gc_oggi.get(GregorianCalendar.MONTH) != gc.get(GregorianCalendar.MONTH)
		                     || gc_oggi.get(GregorianCalendar.YEAR) != gc.get(GregorianCalendar.YEAR))
		            	 continue;
		             
		             if (x != iOra)
		            	 continue;
		
	    		// E.g. a stored "365" plots 36.5 for temperature and "4012" plots 4.012 for
	    		// voltage; an unknown type leaves y at 0.0.
	    		double y = 0.0;
	    		// Temperature is stored in tenths of a degree, level in percent and voltage in
	    		// millivolts.
	    		switch (type) {
	            case TYPE_TEMPERATURE:
	            	if (sTemperature != null && sTemperature.length() > 0)
	            		y = Double.parseDouble(sTemperature) / 10;
	                break;
	            case TYPE_VALUE_PCT:
	            	if (sLevelPct != null && sLevelPct.length() > 0)
	            		y = Double.parseDouble(sLevelPct);
	                break;
	            case TYPE_VALUE_VOLT:
	            	if (sVoltage != null && sVoltage.length() > 0)
	            		y = Double.parseDouble(sVoltage) / 1000;
	                break;

	        	}
	    		
	    		LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "[Statistiche] [x(ora)=" + x + "][y(dato)=" + y + "]", false);
	    		
		        // Adds to the series already held in mDataset, which the chart view was built
		        // from, then repaints so the point shows.
		        mCurrentSeries.add(x, y);
		        mChartView.repaint();
		        
		        break;
	    	  }
	    	}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xy_chart);
		
		   Intent intent = getIntent(); 
		   final String pkg = getPackageName();
           // Falls back to the level chart when the extra is missing; the key must match the one
           // MainStatistiche writes.
           int iTipoDiagramma = intent.getIntExtra(pkg+".TipoDiagramma", TYPE_VALUE_PCT);
           
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.argb(0xFF, 0x00, 0x00, 0xFF));
		mRenderer.setAxisTitleTextSize(16);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setLegendTextSize(20);
		mRenderer.setMargins(new int[] { 20, 30, 15, 15 });
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setPointSize(3f);
		mRenderer.setShowLabels(true);
		
		mRenderer.setDisplayValues(true);
		mRenderer.setPanEnabled(true);
		mRenderer.setBarWidth(2);
		
		// Stays the title only when the type matches none of the cases below, and then no Y range
		// is set either.
		String seriesTitle = "Series " + (mDataset.getSeriesCount() + 1);
		

	     // x title
	        
	      mRenderer.setXTitle("Ora");
	      mRenderer.setShowGrid(true);
	  
        
      switch (iTipoDiagramma) {
      case TYPE_TEMPERATURE:
  		seriesTitle = "Temperatura (Â°C)";
  		// The Y ranges are fixed per type; readings outside them fall off the visible area unless
  		// the user pans or uses the zoom buttons enabled above.
  		mRenderer.setYAxisMin(10);
  		mRenderer.setYAxisMax(60);
  		mRenderer.setYTitle("Gradi Â°C", 0);
          break;
      case TYPE_VALUE_PCT:
  		seriesTitle = "Carica %";
  		mRenderer.setYAxisMin(0);
  		mRenderer.setYAxisMax(100);
  		mRenderer.setYTitle("Carica %", 0);
          break;
      case TYPE_VALUE_VOLT:
  		seriesTitle = "Volt (V)";
  		mRenderer.setYAxisMin(3.5);
  		mRenderer.setYAxisMax(4.5);
  		mRenderer.setYTitle("Tensione V", 0);
          break;

  	}
      
      XYSeries series = new XYSeries(seriesTitle);
      
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer series_renderer = new XYSeriesRenderer();
		 series_renderer.setPointStyle(PointStyle.CIRCLE);
	     series_renderer.setFillPoints(true);
	     series_renderer.setDisplayChartValues(true);
	     series_renderer.setColor(Color.WHITE);
	     series_renderer.setDisplayChartValuesDistance(1);
		mRenderer.addSeriesRenderer(series_renderer);
		mCurrentRenderer = series_renderer;

		// On a fresh onCreate mChartView is null, so the view is built here. The series renderer
		// is added first, as AChartEngine matches renderers to series by position.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(24);
			mRenderer.setAntialiasing(true);
			layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
	
		// Runs last so mCurrentSeries and mChartView are both set before points are added and
		// repainted.
		loadStatistics(iTipoDiagramma);
	
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // When onCreate has already attached a view, only the repaint below runs. Otherwise this
        // builds one with a click handler that toasts the point nearest the tap.
        if (mChartView == null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
            mRenderer.setClickEnabled(true);
            mRenderer.setSelectableBuffer(24);
            mChartView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Returns null when the tap lands near no point within the selectable buffer
                    // set above.
                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                    if (seriesSelection == null) {
                        Toast.makeText(GestoreChart.this, "No chart element", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // display information of the clicked point
                        Toast.makeText(
                                GestoreChart.this,
                                "Chart element in series index " + seriesSelection.getSeriesIndex()
                                        + " data point index " + seriesSelection.getPointIndex()
                                        + " was clicked" + " closest point value X="
                                        + seriesSelection.getXValue() + ", Y="
                                        + seriesSelection.getValue(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
        } else {
            mChartView.repaint();
        }
    }
	
	  @Override
	    protected Dialog onCreateDialog(int id) {
	        super.onCreateDialog(id);
	        Dialog dlg = null;
	        switch (id) {
	            // showDialog builds this once and reuses it on later calls with the same id.
	            case DIALOG_INDISPONIBILITA_STATISTICHE:
	                dlg = createInfoIndisponibilitaStatisticheDialog();
	                break;

	            default:
	                break;
	        }
	        return dlg;
	    }
	  
	  private Dialog createInfoIndisponibilitaStatisticheDialog() {
	    	
	    	// Uses the layout's TextInfo view for the message and the error string resource as the
	    	// title.
	    	final Dialog dialog = new Dialog(this, R.style.CustomDialog);

	        dialog.setContentView(R.layout.info_error_dialog);
	        
	        final TextView TextInfo = (TextView) dialog.findViewById(R.id.TextInfo);

              String sTitle = getString(R.string.s_info_error);
              
              // Set title
              dialog.setTitle(sTitle);
           
              TextInfo.setText(R.string.s_info_indisponibilita_statistiche);
            
	        return dialog;
	    }

			
	
}
