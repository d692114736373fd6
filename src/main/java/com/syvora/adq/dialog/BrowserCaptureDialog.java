/*
 * Shows a match-parent, dimmed dialog with two text options: capture of the current view and
 * capture of everything. setLayout runs from the constructor, inflates the layout and gives both
 * options a default listener that only dismisses the dialog. Callers replace those defaults
 * afterwards through the two setters.
 */
package com.syvora.adq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

public class BrowserCaptureDialog extends Dialog {

    private TextView mCurrentCaptureView;
    private TextView mAllCaptureView;

    public BrowserCaptureDialog( Context context ) {
        super( context, android.R.style.Theme_Translucent_NoTitleBar);
        setLayout();
    }

    private void setLayout() {
        // 다이얼로그 외곽 설정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.gravity = Gravity.CENTER;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = ADQConstants.DIALOG_DIM_VALUE;
        lpWindow.width = LayoutParams.MATCH_PARENT;
        lpWindow.height = LayoutParams.MATCH_PARENT;

        // 다이얼로그 레이아웃 설정
        if ( this.getWindow() != null ) {
            this.getWindow().setAttributes(lpWindow);
        }
        setContentView(R.layout.lay_dialog_capture);

        mCurrentCaptureView = this.findViewById( R.id.capture_dialog_current_txt );
        mAllCaptureView     = this.findViewById( R.id.capture_dialog_all_txt );
        // Installing the dismiss-only defaults here means a tap on either option closes the dialog
        // even if the caller never sets a listener.
        setCurrentCaptureClickListener( null );
        setAllCaptureClickListener( null );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setCanceledOnTouchOutside( true );
    }

    /**
     * A non-null listener replaces the default outright, so it must call dismiss() itself if the
     * dialog should close. Passing null restores the dismiss-only behaviour.
     */
    public void setAllCaptureClickListener( View.OnClickListener allCaptureClickListener ) {
        if ( allCaptureClickListener != null ) {
            mAllCaptureView.setOnClickListener( allCaptureClickListener );
        } else {
            mAllCaptureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    BrowserCaptureDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Follows the same rule as setAllCaptureClickListener, applied to the current-capture option.
     */
    public void setCurrentCaptureClickListener( View.OnClickListener currentCaptureClickListener ) {
        if ( currentCaptureClickListener != null ) {
            mCurrentCaptureView.setOnClickListener( currentCaptureClickListener );
        } else {
            mCurrentCaptureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    BrowserCaptureDialog.this.dismiss();
                }
            });
        }
    }
}
