/*
 * Stand-in for the old Google ad SDK's AdView (not served by any registry here): a plain view the
 * layouts hold; loadAd shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This loads and shows no ad, while the SDK's loadAd requests one.
     */
    public void loadAd(AdRequest request) {
    }
}
