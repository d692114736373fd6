/*
 * Shows a message in a short toast whose view is inflated from the SDK layout, with the text put
 * into its one text view.
 */
package com.syvora.adq.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvora.adq.R;

/**
 * A short toast drawn with the SDK's own toast layout.
 */
public class XAdsCustomToast {

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_common_custom_toast, null);
        ((TextView) view.findViewById(R.id.ead_toast_txt)).setText(msg);

        // The toast gets the application context, so it doesn't hold on to the caller's activity.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
