/*
 * Shows the app version on a splash screen, then after a fixed delay either opens MainActivity
 * directly or takes a longer path first. When the version stored in preferences differs from the
 * running one, it runs a one-time preference migration, stores the new version and shows a news
 * dialog. The delayed work is a Runnable posted on the activity's own Handler, which onDestroy
 * clears so it cannot fire after the screen is gone. Both ways out of the news dialog, its button
 * and a cancel, lead to startApp, which also finishes the splash.
 */
package com.peldenix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.InitPreferences;
import com.peldenix.utility.Utility;

public class SplashScreenActivity extends Activity {
	
	/**
	 * Id passed to showDialog; onCreateDialog and createInfoNewsDialog both switch on it.
	 */
	static final int        DIALOG_NEWS = 8;
	private Dialog          dialog                                                       = null;
	TextView      			   sVersione;
	String                  currVersionCode =  "";
	/**
	 * Created on the main thread, so the posted Runnable runs there too and may touch views and
	 * show dialogs.
	 */
	private final Handler   handler = new Handler();

	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        /** Set content view */
	        setContentView(R.layout.splash);
	        currVersionCode = Utility.getCurVersion(getApplicationContext());
	        sVersione = (TextView) findViewById(R.id.idVersione);
	        sVersione.setText(getString(R.string.s_versione) + " " + currVersionCode);
	 
	        /** Create a Handler to start the Main Activity  
	         * after 3 second*/
	            handler.postDelayed(new Runnable() {
	 
	            // Using handler with postDelayed called runnable run method
	             @Override
	            public void run() {
	            	   // This runs 3 seconds after onCreate unless the activity has been destroyed
	            	   // meanwhile: onDestroy removes the callback.
	            	   String version_code =  GestoreImpostazioni
	                           .getInstance(getApplicationContext())
	                           .getPreferencesPointer()
	                           .get("version_code", "");
	            	   
	            	   // A missing key reads as "", so a first run counts as a version change
	            	   // unless getCurVersion also returns "".
	            	   if (!version_code.equals(currVersionCode)) {
	            		   
	            		   // The migration runs only while the "init_migrazione_1" flag is false;
	            		   // performMigrazione_1 sets it when it has run.
	            		   boolean bMigrazione_1 = GestoreImpostazioni
		                           .getInstance()
		                           .getPreferencesPointer()
		                           .get("init_migrazione_1", false);
	            		   
	            		   if (!bMigrazione_1)
	            			   InitPreferences.performMigrazione_1();
	            		   
		            	   // Saved before the dialog appears, so the news shows once per version
		            	   // change even if the user leaves without pressing continue.
		            	   GestoreImpostazioni
		                           .getInstance(getApplicationContext())
		                           .getPreferencesPointer()
		                           .put("version_code",currVersionCode);
		           		showDialog(DIALOG_NEWS);
	            	   } else {
	            		   startApp();
	            	   }
	               
	            }
	        }, Constant.TIMER_WELCOME_SCREEN_DISPLAY); // wait for 3 seconds
	 
	        
	    }

	 @Override
	 protected void onDestroy() {
		 // Passing null removes every pending callback and message on this handler, including the
		 // delayed start.
		 handler.removeCallbacksAndMessages(null);
		 super.onDestroy();
	 }
	 
	
	 private void startApp(){
	 
		 // Calling finish() after startActivity takes the splash off the back stack, so pressing
		 // back in MainActivity does not return here.
		 Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
         startActivity(i);
 
         // close this activity
         finish();
	 }
	
	
	  @Override
	    protected Dialog onCreateDialog(int id) {
	        // The Activity calls this once per id for showDialog and reuses the returned Dialog on
	        // later calls; any other id yields null.
	        super.onCreateDialog(id);
	        Dialog dlg = null;
	        switch (id) {
	            case DIALOG_NEWS:
	                dlg = createInfoNewsDialog(id);
	                break;

	            default:
	                break;
	        }
	        return dlg;
	    }

	  
	
	  private Dialog createInfoNewsDialog(int contentId) {
		    	
		    	dialog = new Dialog(this, R.style.CustomDialog);

		        switch (contentId) {
		            case DIALOG_NEWS:
		                dialog.setContentView(R.layout.info_custom_news);
		                break;
		        }
		        
		        String sText = "";
		        String sTitle = "";
		        final TextView text = (TextView) dialog.findViewById(R.id.TextInfo);

		        switch (contentId) {
		        
		            case DIALOG_NEWS: 
		            {
		            	 sText = getString(R.string.s_info_text_news);
		            	 sTitle = getString(R.string.s_info_title_news);
		              
		            	 Button btContinua = (Button) dialog.findViewById(R.id.id_btAvanti);
		            	 
		              // Set title
		              dialog.setTitle(sTitle);
		           
		                // The resource text is parsed as HTML so its markup is rendered;
		                // setTextSize with a bare float uses scaled pixels.
		                text.setText(Html.fromHtml(sText));
		                text.setTextSize(18);
		                // Dismissing the news with back goes on as continue does.
		                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								startApp();
							}
						});
		                btContinua.setOnClickListener(new View.OnClickListener() {
							

							public void onClick(View v) {
								
								startApp();
								
							}
						});
		                
		                break;
		            }
		            
		
		        }
		        return dialog;
	    }

	  
}
