/*
 * Shows a match-parent, dimmed dialog with one message and a single button that always dismisses
 * it. The message is set after construction through either setContent overload.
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
public class CommonDialog extends Dialog {

    private TextView mContentView;
    private Button mConfirmBtn;

    public CommonDialog( Context context ) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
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
        setContentView(R.layout.lay_dialog_common);

        mContentView = this.findViewById(R.id.common_dialog_content_txt);
        mConfirmBtn = this.findViewById(R.id.common_dialog_btn);
        // The confirm button has no public setter, so closing the dialog is its only behaviour.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Lets a touch outside the content cancel the dialog. This is set in onCreate, which runs
        // when the dialog is first created or shown.
        setCanceledOnTouchOutside( true );
    }

    /**
     * Takes a string resource id that TextView.setText(int) resolves. An id that does not exist
     * throws.
     */
    public void setContent( int contentRes ) {
        if ( mContentView != null ) {
            mContentView.setText( contentRes );
        }
    }

    /**
     * A null string is ignored, so the previous text stays in place rather than being cleared.
     */
    public void setContent( String content ) {
        if ( mContentView != null && content != null ) {
            mContentView.setText( content );
        }
    }
}
