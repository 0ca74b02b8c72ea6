/*
 * Lists launcher apps with checkboxes and keeps the checked package names in the preference
 * "dataswitch_elenco_bl" as a "|"-separated string. onCreate reads the saved names into listPkg
 * and builds one AppDataBean per eligible launcher app. It marks the apps whose package is saved
 * and shows them sorted by label. onDestroy joins the checked packages back into the same format,
 * stores them and asks GestoreImpostazioni to reload the package list.
 */
package com.peldenix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.callback.EventManager;
import com.peldenix.data.databean.AppDataBean;
import com.peldenix.smart_battery_saver.R;
import com.peldenix.utility.Constant;
import com.peldenix.utility.GestoreImpostazioni;
import com.peldenix.utility.InitPreferences;
import com.peldenix.view.ListaApplicazioniAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class MainConfig_BlackList extends Activity {
  /**
   * Filled in loadList during onCreate; salvaAppSelezionate reads its checked flags at destroy
   * time, so whatever state these beans hold then is what gets saved.
   */
  List<AppDataBean> listElem;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_black_list);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    loadData();
    
    // Sends an empty badge for TAG_BLACKLIST, the tag that MainConfig marked "wait..." when it
    // started this screen.
    EventManager.getInstance().getEventNotifier(Constant.TAG_EVENT_NOTIFIER_CONFIG).sendEvent_setBadge(Constant.TAG_BLACKLIST, "");
  }
  
  private void loadData(){
	  loadList();
  }
  
  /**
   * The custom title layout is installed only when the feature is supported, and the text is set
   * only if the title view exists.
   */
  public void customizeTitleBar(boolean customTitleSupported)
  {
    if (customTitleSupported) {
      getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
    }
    
    TextView myTitleText = (TextView)findViewById(R.id.myTitle);
    if (myTitleText != null) {
      myTitleText.setText("Black List ");
    }
  }
  
  ProgressDialog progDialog;
  
  /**
   * loadListPkg must run first, because getListaElementi uses listPkg to decide each bean's
   * checked flag.
   */
  private void loadList(){  
    loadListPkg();
    
    listElem = getListaElementi();

    ArrayAdapter<AppDataBean> adapter = new ListaApplicazioniAdapter(this, listElem);
    ListView listView = (ListView)findViewById(R.id.lista_app);
    listView.setAdapter(adapter);
  }

   List<String> listPkg = null;   
   private void loadListPkg()
   {
       String sElencoPkg = GestoreImpostazioni.getInstance().getPreferencesPointer().get( "dataswitch_elenco_bl", "default");

       if ( listPkg == null)
       {
           listPkg = new ArrayList<String>();
       }
       else
       {
           // On a reload the same list is emptied instead of replaced, so no package from an
           // earlier read is kept.
           listPkg.removeAll(listPkg);
       }
       // StringTokenizer skips empty tokens, so the trailing "|" that salvaAppSelezionate writes
       // adds no entry: "a.b|c.d|" gives [a.b, c.d].
       StringTokenizer strTok = new StringTokenizer(sElencoPkg, "|" );
       while (strTok.hasMoreTokens()  )
       {
           listPkg.add(strTok.nextToken());
       }

   }

  /**
   * Orders beans by label, ignoring case, so "Calendar" sorts before "camera".
   */
  private static Comparator<AppDataBean> COMPARATOR = new Comparator<AppDataBean>(){
    public int compare(AppDataBean p1, AppDataBean p2)
    {
      return p1.getName().compareToIgnoreCase(p2.getName());
    }
    
  };

   private List<AppDataBean> getListaElementi()
    {
      List<AppDataBean> list = new ArrayList<AppDataBean>();
      PackageManager pm = getPackageManager();
      Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
      mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      // Returns one ResolveInfo per launcher activity, so a package with several launcher
      // activities appears more than once in this loop.
      List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
      String myPkg = getApplicationContext().getPackageName();
      for (int cnt = 0; cnt < pkgAppsList.size(); cnt++) {
        ResolveInfo r = pkgAppsList.get(cnt);
        AppDataBean hdb = new AppDataBean();
        try
        {
          // A package that cannot be resolved throws NameNotFoundException, is caught below and is
          // left out of the list.
          ApplicationInfo ai = pm.getApplicationInfo(r.activityInfo.packageName, 0);
          String appName = pm.getApplicationLabel(ai).toString();
          String sPkg = r.activityInfo.packageName;
          
          boolean bAppInWL =  InitPreferences.foundAppToWl(sPkg);
          
          // esclude le app senza nome leggibile e questa stessa app
          if ( appName.indexOf(".") < 0 && !sPkg.equalsIgnoreCase(myPkg) )
          {
            Drawable icon = getApplicationContext().getPackageManager().getApplicationIcon(sPkg);
            
            hdb.setName(appName);
            hdb.setIcon(icon);
            hdb.setPakage(sPkg);
            
            // Apps for which InitPreferences.foundAppToWl returns true are never added, so they
            // cannot be chosen on this screen.
            if( bAppInWL==false){
            	hdb.setEnable(true);
            
	            // Duplicates are dropped by an exact, case-sensitive label match: a second
	            // launcher activity whose label is already listed is skipped, even if its package
	            // differs.
	            if( existOnList(list, appName) == false )
	            {
	              if (listPkg.contains(sPkg)) {
	                hdb.setChecked(true);
	              } else {
	                hdb.setChecked(false);
	              }
	              list.add( hdb );
	            }
            }else{
            	hdb.setEnable(false);
            }

          }
        }
        catch (PackageManager.NameNotFoundException e) {}
      }
      // Sorting happens after filtering, so only the beans that will be shown are ordered.
      Collections.sort(list, COMPARATOR);
      
      return list;
    }
   
   private boolean existOnList( List<AppDataBean> lst, String sName )
   {
	   boolean rc = false;
     Iterator<AppDataBean> itr = lst.iterator();
     while(itr.hasNext())
     {
    	 AppDataBean element = itr.next();
       if( element.getName().equals(sName) == true)
       {
         rc = true;
         break;
       }
     }

     return rc;
   }
   
   @Override
   protected void onDestroy()
   {

     // Saving runs before super.onDestroy, while listElem still holds the checked flags from this
     // screen.
     salvaAppSelezionate();
     
     super.onDestroy();
   }

   
    private void salvaAppSelezionate()
    { 
      
        // Each checked package is followed by "|": checking a.b and c.d saves "a.b|c.d|", which
        // loadListPkg splits back into the same two names.
        String sPkgApp = "";
        for (int cnt = 0; cnt < listElem.size(); cnt++)
        {
          if ( listElem.get(cnt).isChecked() == true)
          {
            sPkgApp = sPkgApp+listElem.get(cnt).getPakage()+"|";
          }
        }
      GestoreImpostazioni.getInstance().getPreferencesPointer().put("dataswitch_elenco_bl", sPkgApp);
      // Called only after the new string has been put, so the reload follows the write.
      GestoreImpostazioni.getInstance().ReloadPackageList();
    }
}
