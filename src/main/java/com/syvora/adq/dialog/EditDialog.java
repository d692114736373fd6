/*
 * Shows a centered, dimmed dialog with a title and one or two text fields, and returns the typed
 * text to the caller. Each constructor builds and wires the whole view right away, then fills in
 * the title and starting text, so the view fields must exist before the setters run. Each field
 * has a clear button that is shown only while the field holds text. Cancel always dismisses, and
 * confirm dismisses until the caller supplies its own listener. The caller reads the results back
 * through getEditTxtMsg1 and getEditTxtMsg2.
 */
package com.syvora.adq.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

@SuppressLint("ClickableViewAccessibility")
public class EditDialog extends Dialog{
    private TextView mTitleView;
    private EditText mEditTxt_1;
    private EditText mEditTxt_2;
    private RelativeLayout mEditTxtDelBtn_1;
    private RelativeLayout mEditTxtDelBtn_2;
    private Button mPositiveBtn;
    /**
     * Read by setLayout to decide whether the second field is shown, so it must be assigned before
     * setLayout runs.
     */
    private int mType = 0;

    public EditDialog(Context context, String title, String msg1, int type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Assigned before setLayout, because setLayout reads mType to choose whether the second
        // field is visible.
        mType = type;

        // set full screen layout
        setLayout();
        // Must come after setLayout: until then the view fields are null, and the setters would
        // silently return.
        setEditTitle(title);
        setEditTxtMsg1(msg1);
    }

    public EditDialog(Context context, String title, String msg1, String msg2, int type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mType = type;

        // set base layout
        setLayout();
        setEditTitle(title);
        setEditTxtMsg1(msg1);
        // With TYPE_EDIT_1 the second field is hidden, but it still receives msg2 here.
        setEditTxtMsg2(msg2);
    }

    private void setEditTitle(String title) {
        // A null or empty title leaves whatever text the layout gives the title view.
        if (mTitleView == null || title == null || title.isEmpty()) {
            return;
        }

        mTitleView.setText(title);
    }

    private void setEditTxtMsg1(String msg) {
        // A non-empty message triggers the TextWatcher registered in setLayout, which makes clear
        // button 1 visible. A null or empty message leaves the field and its button as the layout
        // inflates them.
        if (mEditTxt_1 == null || msg == null || msg.isEmpty()) {
            return;
        }

        mEditTxt_1.setText(msg);
    }

    private void setEditTxtMsg2(String msg) {
        if (mEditTxt_2 == null || msg == null || msg.isEmpty()) {
            return;
        }

        mEditTxt_2.setText(msg);
    }

    private void setLayout() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        // Assigns the flags rather than OR-ing them, so FLAG_DIM_BEHIND is the only flag in these
        // params.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = ADQConstants.DIALOG_DIM_VALUE;

        if (getWindow() != null) {
            getWindow().setAttributes(params);
            // The window resizes when the soft keyboard opens, so the fields and buttons stay
            // reachable.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.lay_dialog_edit);

        // get layout
        RelativeLayout editLayout_1 = findViewById(R.id.edit_dialog_editor_layout_1);
        RelativeLayout editLayout_2 = findViewById(R.id.edit_dialog_editor_layout_2);
        mTitleView = findViewById(R.id.edit_dialog_title);
        mEditTxt_1 = findViewById(R.id.edit_dialog_edit_1);
        mEditTxt_2 = findViewById(R.id.edit_dialog_edit_2);
        mEditTxtDelBtn_1 = findViewById(R.id.edit_dialog_del_layout_1);
        mEditTxtDelBtn_2 = findViewById(R.id.edit_dialog_del_layout_2);
        mPositiveBtn = findViewById(R.id.edit_dialog_positive_btn);

        // 초기화 설정
        editLayout_1.setVisibility(View.VISIBLE);

        // Any type other than TYPE_EDIT_1 shows both fields.
        if (mType == ADQConstants.TYPE_EDIT_1) {
            editLayout_2.setVisibility(View.GONE);
        } else {
            editLayout_2.setVisibility(View.VISIBLE);
        }

        // 메시지 입력 텍스트 변경
        mEditTxt_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher shows or hides the clear button from the field's length after each
                // edit. For example, typing "a" gives length 1 and shows the button, and deleting
                // it gives 0 and hides it.
                if (mEditTxt_1.getText().length() > 0) {
                    mEditTxtDelBtn_1.setVisibility(View.VISIBLE);
                } else {
                    mEditTxtDelBtn_1.setVisibility(View.GONE);
                }
            }
        });

        // 메시지 입력 텍스트 삭제
        mEditTxtDelBtn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the watcher above with length 0.
                mEditTxt_1.setText("");
                mEditTxtDelBtn_1.setVisibility(View.GONE);
            }
        });

        // 메시지 입력 텍스트 변경
        mEditTxt_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditTxt_2.getText().length() > 0) {
                    mEditTxtDelBtn_2.setVisibility(View.VISIBLE);
                } else {
                    mEditTxtDelBtn_2.setVisibility(View.GONE);
                }
            }
        });

        // 메시지 입력 텍스트 삭제
        mEditTxtDelBtn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTxt_2.setText("");
                mEditTxtDelBtn_2.setVisibility(View.GONE);
            }
        });

        // Negative 버튼 클릭 리스너 설정
        findViewById(R.id.edit_dialog_negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Installs the dismiss-only default, so confirm closes the dialog even if the caller never
        // sets a listener.
        setPositiveOnClickListener(null);
    }

    /**
     * Returns the field's current text, or "" if the view was not found.
     */
    public String getEditTxtMsg1() {
        if (mEditTxt_1 != null) {
            return mEditTxt_1.getText().toString();
        }
        return "";
    }

    public String getEditTxtMsg2() {
        if (mEditTxt_2 != null) {
            return mEditTxt_2.getText().toString();
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Passing null restores the dismiss-only default. A non-null listener replaces it completely,
     * so the dialog closes on confirm only if that listener dismisses it.
     */
    public void setPositiveOnClickListener(View.OnClickListener btnOnClick) {
        if (mPositiveBtn != null) {
            if (btnOnClick != null) {
                mPositiveBtn.setOnClickListener(btnOnClick);
            } else {
                mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }
    }
}
