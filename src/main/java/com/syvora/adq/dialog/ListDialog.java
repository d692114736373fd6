/*
 * Shows a small, centered, dimmed menu with four text entries: new tab, modify, copy link and
 * delete. The constructor builds the view at once, and the type adjusts which entries are visible.
 * Every entry dismisses the dialog until the caller replaces its listener through the matching
 * setter.
 */
package com.syvora.adq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

public class ListDialog extends Dialog {
    private TextView mNewTabView;
    private TextView mModifyTabView;
    private TextView mCopyTabView;
    private TextView mDeleteView;
    /**
     * Read once, in setLayout; changing it afterwards has no effect on which entries are visible.
     */
    private int CURRENT_TYPE;

    public ListDialog(Context context, int type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        // Stored before setLayout, which reads it in the switch below.
        CURRENT_TYPE = type;

        // set base layout
        setLayout();
    }

    private void setLayout() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = ADQConstants.DIALOG_DIM_VALUE;
        // Wrap content on both axes, so the window is sized to its menu entries.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (getWindow() != null) {
            getWindow().setAttributes(params);
        }

        setContentView(R.layout.lay_dialog_list);

        // get layout
        mNewTabView = findViewById(R.id.list_dialog_new_tab);
        mModifyTabView = findViewById(R.id.list_dialog_modify_tab);
        mCopyTabView = findViewById(R.id.list_dialog_copy_link_tab);
        mDeleteView = findViewById(R.id.list_dialog_delete_tab);

        // set default list click listener
        setNewTabClickListener(null);
        // Calling each setter with null installs the dismiss-only default on every entry.
        setModifyClickListener(null);
        setCopyClickListener(null);
        setDeleteClickListener(null);

        // Only the views named in each case change; every other entry keeps its visibility from
        // the layout. TYPE_DOWNLOAD hides new tab and shows modify, and any type not listed leaves
        // the layout's visibility as it is.
        switch (CURRENT_TYPE) {
            case ADQConstants.TYPE_HISTORY:
                mCopyTabView.setVisibility(View.VISIBLE);
                break;
            case ADQConstants.TYPE_BOOKMARK:
                mModifyTabView.setVisibility(View.VISIBLE);
                break;
            case ADQConstants.TYPE_DOWNLOAD:
                mNewTabView.setVisibility(View.GONE);
                mModifyTabView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Null restores the dismiss-only default. A non-null listener replaces it and does not dismiss
     * the dialog by itself. The same rule holds for the other three setters.
     */
    public void setCopyClickListener(View.OnClickListener btnOnClick) {
        if (btnOnClick != null) {
            mCopyTabView.setOnClickListener(btnOnClick);
        } else {
            // 기본화
            mCopyTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void setDeleteClickListener(View.OnClickListener btnOnClick) {
        if (btnOnClick != null) {
            mDeleteView.setOnClickListener(btnOnClick);
        } else {
            // 기본화
            mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void setModifyClickListener(View.OnClickListener btnOnClick) {
        if (btnOnClick != null) {
            mModifyTabView.setOnClickListener(btnOnClick);
        } else {
            // 기본화
            mModifyTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void setNewTabClickListener(View.OnClickListener btnOnClick) {
        if (btnOnClick != null) {
            mNewTabView.setOnClickListener(btnOnClick);
        } else {
            // 기본화
            mNewTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
