package com.peldenix.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenix.smart_battery_saver.R;

/**
 * Shows a toast with the custom_toast layout; callers do not call show(), so it is shown here.
 */
public class MyToast {

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    public static Toast makeText(Context context, String text, int duration) {
        // Inflated without a parent, so the root's layout parameters are not applied and the toast
        // window sizes the view.
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        ((TextView) layout.findViewById(R.id.like_popup_tv)).setText(text);
        // A custom-view toast: setView replaces the platform's default text layout.
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
        return toast;
    }
}
