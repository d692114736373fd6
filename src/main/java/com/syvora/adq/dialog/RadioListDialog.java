/*
 * Shows a single-choice list dialog. The constructor stores the title, the options, the starting
 * selection and the type, then builds the view. The adapter draws the check icon and the highlight
 * color only on the row at mSelectPosition. Tapping a row moves the selection, redraws the list,
 * and passes the position and type to the activity set through setActivity when that activity
 * implements RadioDialogEvent. Confirm dismisses by default, and the caller reads the result with
 * getSelectPosition.
 */
package com.syvora.adq.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class RadioListDialog extends Dialog {
    private Context mContext;
    /**
     * Receives the row-tap callbacks only if it is set and implements RadioDialogEvent. Otherwise
     * the cast below throws, and the catch swallows the error.
     */
    private Activity mActivity;
    private ArrayList<String> mRadioArrayList;
    private TextView mTitleTxt;
    private Button mConfirmBtn;
    private String mTitle;
    private int mType;
    /**
     * Shared by rendering and the click handler, and never range-checked. For example, a starting
     * position of -1 or one past the end leaves every row unchecked.
     */
    private int mSelectPosition = 0;

    public RadioListDialog(Context context, String title, ArrayList<String> listArray, int currentPosition, int type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mTitle = title;
        mContext = context;
        mRadioArrayList = listArray;
        mSelectPosition = currentPosition;
        mType = type;

        // set base layout
        setLayout();
    }


    /**
     * Forwards the tapped position and the dialog type to the event target.
     */
    private void setItemChangedListener(RadioDialogEvent event, int position, int type) {
        event.setItemChangedListener(position, type);
    }

    private void setLayout() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = ADQConstants.DIALOG_DIM_VALUE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (getWindow() != null) {
            getWindow().setAttributes(params);
        }

        setContentView(R.layout.lay_dialog_radio_list);
        mTitleTxt = findViewById(R.id.radio_list_dialog_title_txt);
        mConfirmBtn = findViewById(R.id.radio_list_dialog_confirm_btn);
        ListView radioListView = findViewById(R.id.radio_list_dialog_list_view);

        // listArray must be non-null, because getCount calls size on it.
        radioListView.setAdapter(new RadioListAdapter(mRadioArrayList));

        // The title is set after the views are looked up, since setTitles returns early while
        // mTitleTxt is null.
        setConfirmBtnClickListener(null);
        setTitles(mTitle);
    }

    private void setTitles(String title) {
        if (title == null || title.isEmpty() || mTitleTxt == null) {
            return;
        }

        mTitleTxt.setText(title);
    }

    /**
     * Returns the last tapped position, or the constructor's currentPosition if no row was tapped.
     */
    public int getSelectPosition() {
        return mSelectPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Null restores the dismiss-only default. A non-null listener replaces it and does not dismiss
     * the dialog by itself.
     */
    public void setConfirmBtnClickListener(View.OnClickListener btnOnClick) {
        if (btnOnClick != null) {
            mConfirmBtn.setOnClickListener(btnOnClick);
        } else {
            // 기본화
            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    public class RadioListAdapter extends BaseAdapter {
        private ArrayList<String> mList;

        public RadioListAdapter(ArrayList<String> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RadioViewHolder rv;

            // The first use of a row inflates it and caches its two views in the tag. Recycled
            // rows reuse that holder instead of repeating the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_dialog_radio_list_item, null);
                rv = new RadioViewHolder();
                rv.mRadioTxt = convertView.findViewById(R.id.radio_list_dialog_item_title_txt);
                rv.mRadioIcon = convertView.findViewById(R.id.radio_list_dialog_select_layout);

                convertView.setTag(rv);
            } else {
                rv = (RadioViewHolder) convertView.getTag();
            }

            // A null or empty entry is drawn as blank text.
            if (mList.get(position) != null && !mList.get(position).isEmpty()) {
                //list item를 text에서 가져온다.
                rv.mRadioTxt.setText(mList.get(position));
            } else {
                rv.mRadioTxt.setText("");
            }

            //선택한 위치와 같은 경우만 check가 표현되도록 한다.
            if (mSelectPosition == position) {
                //check 보이기
                rv.mRadioIcon.setVisibility(View.VISIBLE);

                //텍스트 컬러
                rv.mRadioTxt.setTextColor(mContext.getResources().getColor(R.color.common_dialog_text_color));
            } else {
                //check 감추기
                rv.mRadioIcon.setVisibility(View.GONE);

                //텍스트 컬러
                rv.mRadioTxt.setTextColor(mContext.getResources().getColor(R.color.common_dialog_txt_color));
            }

            // Set again on every bind, because a recycled row may now stand for a different
            // position. Each listener captures the position of its own bind.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //상태를 바꾸면 change 함수가 호출된다.
                    mSelectPosition = position;
                    //list 갱신
                    notifyDataSetChanged();

                    // The catch also absorbs the ClassCastException raised when the activity does
                    // not implement RadioDialogEvent.
                    try {
                        if (mActivity != null) {
                            //함수를 호출한다.
                            setItemChangedListener((RadioDialogEvent) mActivity, mSelectPosition, mType);
                        }
                    } catch (Exception ignored) {}
                }
            });

            return convertView;
        }

        public class RadioViewHolder {
            public TextView mRadioTxt;
            public View mRadioIcon;
        }
    }

    /**
     * The activity implements this to receive the newly selected position and the dialog's type on
     * each row tap.
     */
    public interface RadioDialogEvent {
        void setItemChangedListener(int position, int type);
    }

}
