/*
 * Shows a centred, wrap-content, dimmed dialog with a message and positive and negative buttons.
 * Each constructor builds the layout first and only then applies listeners and content, because
 * the setters act on views that setLayout looks up. A null listener, whether passed to a
 * constructor or a setter, becomes one that only dismisses the dialog. Both buttons therefore
 * close the dialog unless a caller supplies its own handler.
 */
package com.syvora.adq.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

@SuppressLint("ClickableViewAccessibility")
public class ConfirmDialog extends Dialog {

    private TextView mContentView;
    private Button mPositiveBtn;
    private Button mNegativeBtn;

    public ConfirmDialog( Context context ) {
        super( context, android.R.style.Theme_Translucent_NoTitleBar );
        setLayout();
    }

    /**
     * Leaves both buttons on the dismiss-only defaults set by setLayout.
     */
    public ConfirmDialog( Context context, String content ) {
        super( context, android.R.style.Theme_Translucent_NoTitleBar);
        setLayout();
        setContent( content );
    }

    /**
     * Passing null for either listener keeps that button's dismiss-only default. A supplied
     * listener must dismiss the dialog itself if the dialog should close.
     */
    public ConfirmDialog( Context context, int content, View.OnClickListener onPositiveClick, View.OnClickListener onNegativeClick ) {
        super( context, android.R.style.Theme_Translucent_NoTitleBar);
        setLayout();
        setPositiveOnClickListener( onPositiveClick );
        setNegativeOnClickListener( onNegativeClick );
        setContent( content );
    }

    public ConfirmDialog( Context context, String content, View.OnClickListener onPositiveClick, View.OnClickListener onNegativeClick ) {
        super( context, android.R.style.Theme_Translucent_NoTitleBar);
        setLayout();
        setPositiveOnClickListener( onPositiveClick );
        setNegativeOnClickListener( onNegativeClick );
        setContent( content );
    }

    private void setLayout() {

        // 다이얼로그 외곽 설정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.gravity = Gravity.CENTER;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = ADQConstants.DIALOG_DIM_VALUE;
        lpWindow.width = LayoutParams.WRAP_CONTENT;
        lpWindow.height = LayoutParams.WRAP_CONTENT;

        // 다이얼로그 레이아웃 설정
        if ( this.getWindow() != null ) {
            this.getWindow().setAttributes(lpWindow);
        }
        setContentView(R.layout.lay_dialog_confirm);

        mContentView = this.findViewById( R.id.dialog_confirm_content_txt );
        mPositiveBtn  = this.findViewById( R.id.dialog_confirm_positive_btn );
        mNegativeBtn  = this.findViewById( R.id.dialog_confirm_negative_btn );

        // Defaults both buttons before any caller touches them, so the one-argument and
        // two-argument constructors also produce buttons that close the dialog.
        setPositiveOnClickListener( null );
        setNegativeOnClickListener( null );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setCanceledOnTouchOutside( true );
    }

    /**
     * contentRes is a string resource id resolved by TextView.setText(int). Unlike the String
     * overload, there is no null case to skip.
     */
    public void setContent( int contentRes ) {
        if ( mContentView != null ) {
            mContentView.setText( contentRes );
        }
    }

    public void setContent( String content ) {
        if ( mContentView != null && content != null ) {
            mContentView.setText( content );
        }
    }

    /**
     * Overrides the label from the layout. It can be called any time after construction, because
     * the button is looked up in setLayout.
     */
    public void setNegativeBtnText( String buttonText ) {
        mNegativeBtn.setText( buttonText );
    }

    /**
     * Replaces a null with a dismiss-only listener rather than leaving the button inert.
     * ApprovalWindowDialog differs here: its setter ignores null.
     */
    public void setNegativeOnClickListener( View.OnClickListener onClickListener ) {
        if ( mNegativeBtn != null ) {
            if(onClickListener==null) {
                onClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog.this.dismiss();
                    }
                };
            }
            mNegativeBtn.setOnClickListener( onClickListener );
        }
    }

    public void setPositiveBtnText( String buttonText ) {
        mPositiveBtn.setText( buttonText );
    }

    /**
     * Uses the same null rule as the negative setter. Each call replaces the button's previous
     * listener, because a view holds only one click listener.
     */
    public void setPositiveOnClickListener( View.OnClickListener onClickListener ) {
        if ( mPositiveBtn != null ) {
            if(onClickListener==null) {
                onClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog.this.dismiss();
                    }
                };
            }
            mPositiveBtn.setOnClickListener( onClickListener );
        }
    }
}
