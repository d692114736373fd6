/*
 * Shows a match-parent, dimmed dialog with a title line and open-tab, copy-link, download-image
 * and new-tab options. Which options are made visible depends on a type given at construction. The
 * constructor stores that type before setLayout, because setLayout reads it, and sets the title
 * afterwards. Every option first gets a listener that only dismisses the dialog, and callers may
 * replace it through the four setters.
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

public class BrowserLongTabDialog extends Dialog {

    /**
     * Set once by the constructor and read only while the layout is built. Changing it later would
     * not alter which options are visible.
     */
    private int CURRENT_TYPE;

    private TextView mTitleView;

    private TextView mOpenTabView;
    private TextView mCopyTabView;
    private TextView mDownloadTabView;
    private TextView mNewTabView;

    public BrowserLongTabDialog( Context context, int type, String title ) {
        super( context, android.R.style.Theme_Translucent_NoTitleBar);
        // Must be assigned before setLayout, which switches on it. In the reverse order the switch
        // would see the default value 0.
        CURRENT_TYPE = type;
        setLayout();
        // Runs after setLayout because mTitleView is only assigned there. A null title keeps
        // whatever text the layout defines.
        setTitles( title );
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
        setContentView(R.layout.lay_dialog_longtab);

        mTitleView = this.findViewById( R.id.long_tab_dialog_title_txt );

        mOpenTabView       = this.findViewById( R.id.long_tab_dialog_open_tab );
        mCopyTabView       = this.findViewById( R.id.long_tab_dialog_copy_link );
        mDownloadTabView   = this.findViewById( R.id.long_tab_dialog_download_images );
        mNewTabView        = this.findViewById( R.id.long_tab_dialog_new_tab );

        setOpenTabClickListener( null );
        setCopyClickListener( null );
        setDownloadClickListener( null );
        setNewTabClickListener( null );

        // Only the copy and download options are made visible here, each for its own type. For any
        // other type the layout's own visibility stands. The open-tab and new-tab options are
        // never changed by this class.
        switch ( CURRENT_TYPE ) {
            case ADQConstants.BROWSER_LONG_TAB_TYPE_LINK:
                mCopyTabView.setVisibility( View.VISIBLE );
                break;
            case ADQConstants.BROWSER_LONG_TAB_TYPE_IMAGE:
                mDownloadTabView.setVisibility( View.VISIBLE );
                break;
        }
    }

    private void setTitles( String title ) {
        if ( title != null ) {
            mTitleView.setText( title );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        super.setCanceledOnTouchOutside( true );
    }

    /**
     * A non-null listener replaces the dismiss-only default and must dismiss the dialog itself if
     * needed, while null restores the default. The download, new-tab and open-tab setters follow
     * the same rule.
     */
    public void setCopyClickListener( View.OnClickListener copyClickListener ) {
        if ( copyClickListener != null ) {
            mCopyTabView.setOnClickListener( copyClickListener );
        } else {
            mCopyTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    BrowserLongTabDialog.this.dismiss();
                }
            });
        }
    }

    public void setDownloadClickListener( View.OnClickListener downloadListener ) {
        if ( downloadListener != null ) {
            mDownloadTabView.setOnClickListener( downloadListener );
        } else {
            mDownloadTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    BrowserLongTabDialog.this.dismiss();
                }
            });
        }
    }

    public void setNewTabClickListener( View.OnClickListener newTabClickListener ) {
        if ( newTabClickListener != null ) {
            mNewTabView.setOnClickListener( newTabClickListener );
        } else {
            mNewTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    BrowserLongTabDialog.this.dismiss();
                }
            });
        }
    }

    public void setOpenTabClickListener( View.OnClickListener openTabClickListener ) {
        if ( openTabClickListener != null ) {
            mOpenTabView.setOnClickListener( openTabClickListener );
        } else {
            mOpenTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    BrowserLongTabDialog.this.dismiss();
                }
            });
        }
    }
}
