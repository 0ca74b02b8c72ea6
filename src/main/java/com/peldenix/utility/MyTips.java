/*
 * Dialog that shows one entry from the string array R.array.tips, with buttons to show another
 * random tip, to close, or to turn tips off by storing false under "flag_tips" before closing. The
 * views are looked up in onCreate, so the click handler depends on the dialog having been created.
 */
package com.peldenix.utility;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peldenix.smart_battery_saver.R;

public class MyTips extends Dialog implements View.OnClickListener {
    public Activity c;
    public Dialog d;
    public TextView txTips;
    public Button prossimo;
    public Button chiudi;
    public Button nmp;

    public MyTips(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prossimo:
                // Picks another random tip, which may repeat the current one.
                txTips.setText(getTips(Constant.TIPS_RANDOM));
                break;
            case R.id.btn_chiudi:
                dismiss();
                break;
            case R.id.btn_non_mostrare_piu:
                // GestoreImpostazioni must already be initialised, since getInstance() is called
                // here without a context.
                GestoreImpostazioni.getInstance().getPreferencesPointer().put("flag_tips", false);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_tips);
        txTips = (TextView) findViewById(R.id.id_text_tips);
        prossimo = (Button) findViewById(R.id.btn_prossimo);
        chiudi = (Button) findViewById(R.id.btn_chiudi);
        nmp = (Button) findViewById(R.id.btn_non_mostrare_piu);
        prossimo.setOnClickListener(this);
        chiudi.setOnClickListener(this);
        nmp.setOnClickListener(this);

        txTips.setText(getTips(Constant.TIPS_RANDOM));
    }

    /**
     * TIPS_DEFAULT returns the first entry. Any other value scales Math.random(), which lies in
     * [0, 1), by the count and truncates; for example, 5 tips and 0.87 give 4.35, so index 4,
     * which keeps the index inside the array.
     */
    private String getTips(int tipoRicerca) {
        String tip = "";
        String[] tips = c.getApplicationContext().getResources().getStringArray(R.array.tips);
        if (tipoRicerca == Constant.TIPS_DEFAULT) {
            tip = tips[0];
        } else {
            int iNumTips = tips.length;
            int posTip = (int) ((Math.random() * iNumTips));
            tip = tips[posTip];
        }
        return tip;
    }
}
