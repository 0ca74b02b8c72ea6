/*
 * Shows the configuration grid and sends taps on it to sub-screens. onCreate loads an ad into the
 * layout's AdView and registers an EventNotifier with EventManager under
 * TAG_EVENT_NOTIFIER_CONFIG. run then builds an ImageAdapter over the loaded items and installs
 * the click handler. A tap flips the item's check flag and starts the sub-activity for its tag;
 * for three of the four handled tags it also sends a "wait..." badge through the registered
 * notifier. onResume clears every check flag, so a tapped item stays highlighted only until the
 * user comes back, and SBSEvent_setBadge is the only SBSEvent callback with a body.
 */
package com.peldenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.peldenix.callback.EventManager;
import com.peldenix.callback.EventNotifier;
import com.peldenix.callback.SBSEvent;
import com.peldenix.data.DataManagerConfig;
import com.peldenix.data.databean.ButtonCheckState;
import com.peldenix.data.datahelper.Item;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;
import com.peldenix.utility.LogSBS;
import com.peldenix.utility.Utility;
import com.peldenix.view.ImageAdapter;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MainConfig extends Activity implements SBSEvent {
    
    /**
     * Assigned in run, which onCreate calls; onResume and SBSEvent_setBadge both read it without a
     * null check.
     */
    GridView gridView = null;
    DataManagerConfig dc = null;
    
    private AdView mAdView = null;
    private AdRequest ar = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_config);
        
        // Both objects are reused if already set, and the AdView lookup must come after
        // setContentView, because findViewById returns null before the layout is inflated.
        if (ar == null) {
            ar = new AdRequest();
        }
        if (this.mAdView == null) {
            this.mAdView = (AdView) this.findViewById(R.id.ad);
        }
        this.mAdView.loadAd(ar);

        LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "Inizializzazione del listner notifica degli eventi del main", false);
        // Registered under the config tag so that the click handler below and the sub-screens can
        // fetch this same notifier from EventManager by TAG_EVENT_NOTIFIER_CONFIG.
        EventNotifier ev = new EventNotifier(this, Constant.TAG_EVENT_NOTIFIER_CONFIG);
        EventManager.getInstance().subcribeEventNotifier(ev);
        
        run(ev);
        
    }
    
    public void run(EventNotifier ev) {
        
        // loadData is called before getData so the grid is built from freshly loaded items; the
        // same manager is also handed to the adapter.
        dc = new DataManagerConfig(getApplicationContext());
        dc.loadData();
        
        List<Item> listElem = dc.getData();
        
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new ImageAdapter(this, listElem, true,dc));
        
        // ---------------------------------------
        // Listner per la selezione del Tag
        // ---------------------------------------
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // ---------------------------------------
                // Modifica del valore selezionato
                // ---------------------------------------
                ImageAdapter ia = (ImageAdapter) gridView.getAdapter();
                // Works on the adapter's current list, the same list onResume rewrites through
                // setListItem, rather than on the local list used to build the adapter.
                List<Item> items = ia.getListItem();
                
                Item item = items.get(position);
                Integer tag = item.getTag();
                
                boolean isChecked = item.isCheck();
                // The flag is flipped before the switch, so a tag with no matching case still
                // toggles its item and redraws.
                item.setCheck(!isChecked);
                
                // ---------------------------------------
                // Invocazione del modulo per la sottopagina selezionata
                // ---------------------------------------
                switch ( tag)
                {
                    // Setup opens its screen without a badge; the user, week and blacklist cases
                    // also post "wait..." for the tapped tag.
                    case Constant.TAG_SETUP :
                    {
                        Intent myIntent = new Intent(MainConfig.this, MainConfig_Setup.class);
                        MainConfig.this.startActivity(myIntent);
                        break;
                    }
                    case Constant.TAG_IMP_UTE :
                    {
                        Intent myIntent = new Intent(MainConfig.this, MainConfig_User.class);
                        MainConfig.this.startActivity(myIntent);
                        // Relies on the notifier registered in onCreate; "wait..." is not numeric,
                        // so SBSEvent_setBadge would show it as plain text rather than as a
                        // weekday.
                        EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_CONFIG).sendEvent_setBadge(tag, "wait...");
                        break;
                    }
                    case Constant.TAG_SETTIMANA :
                    {
                        Intent myIntent = new Intent(MainConfig.this, MainConfig_Week.class);
                        MainConfig.this.startActivity(myIntent);
                        EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_CONFIG).sendEvent_setBadge(tag, "wait...");
                        break;
                    }
                    case Constant.TAG_BLACKLIST :
                    {
                        Intent myIntent = new Intent(MainConfig.this, MainConfig_BlackList.class);
                        MainConfig.this.startActivity(myIntent);
                        EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_CONFIG).sendEvent_setBadge(tag, "wait...");
                        break;
                    }

                    default: {
                        break;
                    }
                }

                
                
                items.set(position, item);
                ia.setListItem(items);
                // Forces the grid to redraw so the flipped check flag shows at once.
                gridView.invalidateViews();
                
            }
        });
        
    }
    
    /**
     * Usato per ridisegnare la GUI al ritorno dalla sottoattivita
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // gridView is set during onCreate, which Android runs before the first onResume, so it is
        // already bound here.
        ImageAdapter ia = (ImageAdapter) gridView.getAdapter();
        List<Item> items = ia.getListItem();
        int numElem = items.size();
        
        // Unchecks every item; for example, after returning from MainConfig_Week, the week cell no
        // longer shows as selected.
        for (int indx = 0; indx < numElem; indx++) {
            Item item = items.get(indx);
            item.setCheck(false);
            
            items.set(indx, item);
        }
        ia.setListItem(items);
        gridView.invalidateViews();
        
    }
    
    /**
     * Required by SBSEvent; this screen ignores the check, active, clear and finish events.
     */
    @Override
    public void SBSEvent_setCheck(ArrayList<ButtonCheckState> elencoTag) {
    }
    
    @Override
    public void SBSEvent_setCheck(int iBt, boolean bCheck) {
    }
    
    @Override
    public void SBSEvent_setActive(int iBt, boolean bCheck) {
    }
    
    @Override
    public void SBSEvent_setCheck(ArrayList<Integer> elencoTag, boolean bCheck){
    }
    
    @Override
    public void SBSEvent_setActive(ArrayList<Integer> elencoTag, boolean bCheck){
    }
    
    @Override
    public void SBSEvent_clear() {
    }

    @Override
    public void SBSEvent_setBadge(int iBt, String badge) {
        // Numeric badges are taken as weekday numbers: "3" parses to 3 and is replaced by the
        // short label from Utility.decodeWeekDay_short, while text that fails to parse, such as
        // "wait...", keeps its original value.
        String sBadgeDecoded = badge;
        try {
             int iBadge = Integer.parseInt(badge);
             sBadgeDecoded = Utility.decodeWeekDay_short(getApplicationContext(), iBadge);
             LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "badge decodificato [" + sBadgeDecoded + "]", false);
         } catch (NumberFormatException e)
         {
            LogSBS.appendLog(Constant.TAG_LOG_DATASWITCH, "badge non decodificabile", false);
         }

        
        // Hands the resulting text, decoded or not, to Utility.setBadge together with the grid and
        // the cell index iBt.
        Utility.setBadge(iBt, sBadgeDecoded, gridView);
    }

    @Override
    public void SBSEvent_finish30() {
    }

    @Override
    public void SBSEvent_finish60() {
    }
    
}
