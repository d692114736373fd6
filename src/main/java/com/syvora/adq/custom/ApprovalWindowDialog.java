/*
 * Builds a centred, wrap-content dialog over a dimmed background. It shows an approval image
 * chosen by locale and two buttons whose text colour follows the press state. The constructor sets
 * the window attributes and inflates the layout straight away, so the button fields are filled
 * before any caller can attach click listeners through the two setters. onCreate only makes a
 * touch outside the dialog cancel it.
 */
package com.syvora.adq.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

import java.util.Locale;

@SuppressLint("ClickableViewAccessibility")
public class ApprovalWindowDialog extends Dialog {

    /**
     * Kept so setLayout can load the approval drawables from this context's resources.
     */
    private Context mContext;

    private Button mNegativeBtn;
    private Button mPositiveBtn;

    /**
     * Uses the platform's translucent, title-less theme so only the dimmed backdrop and the
     * inflated layout show. setLayout runs here, so every view exists as soon as the dialog is
     * constructed.
     */
    public ApprovalWindowDialog( Context context ) {
        super( context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        setLayout();
    }

    private void setLayout() {

        // 다이얼로그 외곽 설정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.gravity = Gravity.CENTER;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dim strength comes from the shared constant that the other dialogs here also use.
        // FLAG_DIM_BEHIND must be set for dimAmount to take effect.
        lpWindow.dimAmount = ADQConstants.DIALOG_DIM_VALUE;
        lpWindow.width = LayoutParams.WRAP_CONTENT;
        lpWindow.height = LayoutParams.WRAP_CONTENT;

        // 다이얼로그 레이아웃 설정
        if ( this.getWindow() != null ) {
            this.getWindow().setAttributes(lpWindow);
        }
        setContentView(R.layout.lay_dialog_approved_window);

        final ImageView approvedImageView = this.findViewById(R.id.approved_img);
        // Only a default locale whose language code is exactly "ko" gets the Korean image. Every
        // other language falls back to the English drawable.
        if ( "ko".equals( Locale.getDefault().getLanguage() ) ) {
            approvedImageView.setImageDrawable( ResourcesCompat.getDrawable( mContext.getResources(), R.drawable.icon_approved_bg_ko, null ) );
        } else {
            approvedImageView.setImageDrawable( ResourcesCompat.getDrawable( mContext.getResources(), R.drawable.icon_approved_bg_en, null ) );
        }

        // 꾹 누르고 있을 때나 클릭하지 않았을 때의 버튼 색을 변경하기 위해 View.OnTouchListener 선언
        mPositiveBtn = this.findViewById(R.id.approved_positive_btn);
        mNegativeBtn = this.findViewById(R.id.approved_negative_btn);

        // Returning false leaves the event unconsumed. The button therefore still runs its normal
        // press handling and any click listener set later, and this listener only recolours the
        // text.
        mPositiveBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                switch ( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                        // 꾹 누르고 있을 때 (Down)
                        mPositiveBtn.setTextColor( getContext().getResources().getColor( R.color.white ) );
                        break;
                    // UP, CANCEL and OUTSIDE all restore the resting colour, so a press that is
                    // interrupted does not leave the text white.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        // 꾹 누르고 있다가 놨을 때 (Up)
                        mPositiveBtn.setTextColor( getContext().getResources().getColor( R.color.dialog_txt_color ) );
                        break;
                }
                return false;
            }
        });
        mNegativeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                switch ( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                        // 꾹 누르고 있을 때 (Down)
                        mNegativeBtn.setTextColor( getContext().getResources().getColor( R.color.white ) );
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        // 꾹 누르고 있다가 놨을 때 (Up)
                        mNegativeBtn.setTextColor( getContext().getResources().getColor( R.color.dialog_txt_color ) );
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setCanceledOnTouchOutside( true );
    }

    /**
     * A null listener is ignored and the button keeps whatever listener it had. Until a listener
     * is set, tapping this button does not dismiss the dialog.
     */
    public void setNegativeOnClickListener( View.OnClickListener onClickListener ) {
        if ( mNegativeBtn != null && onClickListener != null ) {
            mNegativeBtn.setOnClickListener( onClickListener );
        }
    }

    /**
     * Follows the same rule as the negative setter. The supplied listener must dismiss the dialog
     * itself if the dialog should close.
     */
    public void setPositiveOnClickListener( View.OnClickListener onClickListener ) {
        if ( mPositiveBtn != null && onClickListener != null ) {
            mPositiveBtn.setOnClickListener( onClickListener );
        }
    }

}
