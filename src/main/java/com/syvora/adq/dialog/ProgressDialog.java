/*
 * Shows a dimmed window holding the progress layout, built in the constructor. It has no buttons
 * or listeners, and it does not change the touch-outside setting.
 */
package com.syvora.adq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        // set full screen layout
        setLayout();
    }

    private void setLayout() {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // No gravity or size is set here, unlike the other dialogs, so the window defaults apply.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = ADQConstants.DIALOG_DIM_VALUE;

        if (getWindow() != null) {
            getWindow().setAttributes(params);
        }

        setContentView(R.layout.lay_dialog_progress);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
