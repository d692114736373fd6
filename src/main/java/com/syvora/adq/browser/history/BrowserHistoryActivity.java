/*
 * Shows the history entries returned by HistoryDBManager, grouped by calendar day in an expandable
 * list, with per-entry open, delete and copy actions and a clear-all button. onCreate runs
 * setLayout, which wires the title bar and creates the adapter over empty group and child lists,
 * and then getHistoryData fills those same lists. mGroupList and mChildList run in parallel: index
 * g in both refers to the same day. deleteHistory edits both lists in place and then notifies the
 * adapter. The popup's new-tab action returns the URL as an activity result and finishes.
 */
package com.syvora.adq.browser.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvora.adq.R;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.dialog.ListDialog;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BrowserHistoryActivity extends Activity {
    /**
     * One inner list per day, in the same order as mGroupList.
     */
    private ArrayList<ArrayList<HistoryItemObject>> mChildList;
    /**
     * Group headers: a yyyy-MM-dd date, or the localized "today" string for the current day.
     */
    private ArrayList<String> mGroupList;
    private HistoryExpandableAdapter mHistoryAdapter;
    // DB
    private HistoryDBManager mHistoryDBHandler;
    private RelativeLayout mHistoryEmptyLayout;
    // View Component
    private ExpandableListView mHistoryListView;

    // 히스토리 삭제시 확인 다이얼로그
    private ConfirmDialog mConfirmDialog;
    // 히스토리 아이템 long tap
    private ListDialog mHistoryLongTabDialog;

    /**
     * Entries are walked in the order the DB returns them, and a new group starts whenever the
     * formatted day differs from the previous entry's. Grouping therefore assumes that entries of
     * one day are adjacent: days A, A, B give headers [A, B] with children [[a1, a2], [b1]], while
     * A, B, A would give three groups.
     */
    private void getHistoryData() {

        mHistoryDBHandler = new HistoryDBManager(this);

        // 히스토리 마지막 100개 가져오기
        List<HistoryItemObject> listHistoryObjs = mHistoryDBHandler.getLastHundredItems();

        // 그룹, 차일드 리스트에 날짜별로 그룹핑하기
        if (listHistoryObjs != null && listHistoryObjs.size() > 0) {

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            ArrayList<HistoryItemObject> historyItemArr = null;
            // Captured once, so every entry is compared against the same current day.
            Calendar todayCal = Calendar.getInstance();
            // Day of the group being filled. It starts empty, so the first entry always opens a
            // group.
            String today = "";
            String tmpDate = "";
            for (int i = 0; i < listHistoryObjs.size(); i++) {
                HistoryItemObject itemObj = listHistoryObjs.get(i);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(itemObj.getCreateDate());

                tmpDate = dateFormat.format(cal.getTime());

                if (!tmpDate.equals(today)) {
                    // Closes the previous group; skipped for the first entry, which has no group
                    // yet.
                    if (!today.equals("")) {
                        this.mChildList.add(historyItemArr);
                    }

                    try {
                        if (tmpDate.equals(dateFormat.format(todayCal.getTime()))) {
                            this.mGroupList.add(getResources().getString(R.string.common_today));
                        } else {
                            this.mGroupList.add(tmpDate);
                        }
                    } catch (Exception e) {
                    }

                    historyItemArr = new ArrayList<HistoryItemObject>();
                    today = tmpDate;
                }

                if (historyItemArr != null) {
                    historyItemArr.add(itemObj);
                }
            }

            // The last group is never closed inside the loop, so it is added here.
            this.mChildList.add(historyItemArr);
            this.mHistoryAdapter.updateAdapter(this.mGroupList, this.mChildList);
            // Opens the first group, which holds the first entries returned.
            this.mHistoryListView.expandGroup(0);
            hideHistoryEmpty();
        } else {
            showHistoryEmpty();
        }
    }

    /**
     * True means there is history to delete. A null handler also gives true.
     */
    private boolean isDeleteHistory() {
        if (this.mHistoryDBHandler != null) {
            return this.mHistoryDBHandler.isDeleteHistory();
        }
        return true;
    }

    /**
     * The lists and adapter are built here empty so that getHistoryData can fill them afterwards.
     */
    private void setLayout() {

        setStatusBar();
        setTitle();

        // List VIEW
        mHistoryListView = findViewById(R.id.history_expandable_list_view);
        mGroupList = new ArrayList<String>();
        mChildList = new ArrayList<ArrayList<HistoryItemObject>>();
        mHistoryAdapter = new HistoryExpandableAdapter(this, mGroupList, mChildList);
        mHistoryListView.setAdapter(mHistoryAdapter);

        // Empty Layout
        mHistoryEmptyLayout = findViewById(R.id.history_empty_layout);
        TextView emptyMsgTxt = findViewById(R.id.lay_common_empty_txt);
        emptyMsgTxt.setText(getResources().getString(R.string.history_empty_msg));
    }

    private void setRemoveAllEvent() {
        // Confirmation is asked only when isDeleteHistory reports there is something to delete;
        // otherwise a not-found toast is shown.
        if (isDeleteHistory()) {

            // delete confirm dialog
            if (mConfirmDialog == null) {
                mConfirmDialog = new ConfirmDialog(this
                                                    , getResources().getString(R.string.history_delete_msg)
                                                    );
            }

            mConfirmDialog.setPositiveOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success both lists are emptied in place before the adapter refresh. On
                    // failure the lists stay as they are, and the dialog closes either way.
                    if (mHistoryDBHandler.deleteAllHistory()) {
                        mGroupList.clear();
                        mChildList.clear();
                        mHistoryAdapter.updateAdapter(mGroupList, mChildList);
                        showHistoryEmpty();
                    } else {
                        XAdsCustomToast.showToast(getApplicationContext(), R.string.history_delete_fail_msg);
                    }

                    mConfirmDialog.dismiss();

                }
            });

            mConfirmDialog.show();

        } else {
            XAdsCustomToast.showToast(getApplicationContext(), R.string.history_not_found_msg);
        }
    }

    /**
     * The white navigation bar and dark icons apply only from API 26 (O), the level that added the
     * light navigation bar flag.
     */
    private void setStatusBar() {

        Window window = getWindow();

        if (null != window) {

            // get os version info
            int currentApiVersion = android.os.Build.VERSION.SDK_INT;

            window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));

            if (currentApiVersion >= android.os.Build.VERSION_CODES.O) {
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white)); // Navigation bar the soft bottom of some phones like nexus and some Samsung note series
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

        }

    }

    private void setTitle() {
        // Title Tool - Back Btn
        View backBtnLayout = findViewById(R.id.common_title_back_btn);
        // Finishing without setResult gives the caller RESULT_CANCELED.
        backBtnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BrowserHistoryActivity.this.finish();
            }
        });

        // Title
        TextView titleTxt = findViewById(R.id.common_title_txt);
        titleTxt.setText(getResources().getString(R.string.browser_menu_history));

        // Title Tool - Delete Btn
        RelativeLayout historyDeletBtnLayout = findViewById(R.id.common_title_delete_btn);
        historyDeletBtnLayout.setVisibility(View.VISIBLE);

        // Evnets
        // Delete History
        historyDeletBtnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setRemoveAllEvent();
            }
        });
    }

    /**
     * Uses the DB's answer rather than the list sizes. With a null handler, isDeleteHistory gives
     * true, so the list stays visible.
     */
    public void checkEmpty() {
        if (!isDeleteHistory()) {
            showHistoryEmpty();
        } else {
            hideHistoryEmpty();
        }
    }

    /**
     * Positions come from the long press popup and must still be valid. The DB delete goes by the
     * entry's URL and visit time, and only the entry at these positions leaves the lists. The
     * empty check runs either way.
     */
    public void deleteHistory(int groupPosition, int childPosition) {
        HistoryDBManager historyDBHandler = new HistoryDBManager(this);
        HistoryItemObject item = mChildList.get(groupPosition).get(childPosition);
        // The delete matches on URL and creation time, not on list position.
        boolean isDeleted = historyDBHandler.isDeleteHistoryItem(item.getUrl(), item.getCreateDate());

        if (isDeleted) {
            // adapter의 데이터 삭제
            mChildList.get(groupPosition).remove(childPosition);

            // 아답터 refresh
            if (mChildList.get(groupPosition).size() <= 0) {
                // A day that loses its last entry has its child list and header removed at the
                // same index, keeping the lists parallel. For example, emptying group 1 of 3
                // leaves the former groups 0 and 2 as groups 0 and 1.
                mChildList.remove(groupPosition);
                mGroupList.remove(groupPosition);
            }

            mHistoryAdapter.notifyDataSetChanged();
        } else {
            XAdsCustomToast.showToast(this, R.string.history_delete_fail_msg);
        }
        // 체크 데이터가 없을 경우
        checkEmpty();
    }

    public void hideHistoryEmpty() {
        mHistoryEmptyLayout.setVisibility(View.GONE);
        mHistoryListView.setVisibility(View.VISIBLE);
    }

    /**
     * setContentView must come before setLayout, which finds views by id.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // setContentView
        setContentView(R.layout.lay_browser_history);

        // set Layout
        setLayout();

        // set data & list view
        getHistoryData();
    }

    /**
     * Dialogs are dismissed before super.onDestroy so their windows do not outlive the activity.
     * The adapter is cleared and the references dropped.
     */
    @Override
    public void onDestroy() {

        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }

        if (mHistoryLongTabDialog != null) {
            if (mHistoryLongTabDialog.isShowing()) {
                mHistoryLongTabDialog.dismiss();
            }
            mHistoryLongTabDialog = null;
        }

        if (mHistoryDBHandler != null) {
            mHistoryDBHandler = null;
        }

        if (mHistoryAdapter != null) {
            mHistoryAdapter.clearHistoryAdapter();
            mHistoryAdapter = null;
        }

        super.onDestroy();

    }

    public void showHistoryEmpty() {
        mHistoryEmptyLayout.setVisibility(View.VISIBLE);
        mHistoryListView.setVisibility(View.GONE);
    }

    public void showLongTabPopup(final int groupPosition, final int childPosition) {
        // The entry is read now, so new tab and copy use this entry even if the lists change
        // before a tap. Delete still passes the positions on to deleteHistory.
        final HistoryItemObject historyItem = mChildList.get(groupPosition).get(childPosition);

        if (mHistoryLongTabDialog == null) {
            mHistoryLongTabDialog = new ListDialog(this, ADQConstants.TYPE_HISTORY);
        }

        mHistoryLongTabDialog.setNewTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTab(historyItem.getUrl(), "Y");
                mHistoryLongTabDialog.dismiss();
            }
        });

        mHistoryLongTabDialog.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteHistory(groupPosition, childPosition);
                mHistoryLongTabDialog.dismiss();
            }
        });

        mHistoryLongTabDialog.setCopyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the URL is copied, as plain text. With no clipboard service nothing is
                // copied and no toast is shown, but the popup still closes.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("label", historyItem.getUrl());
                    clipboard.setPrimaryClip(clip);
                    XAdsCustomToast.showToast(getApplicationContext(), R.string.common_copy_clip_board_msg);
                }

                mHistoryLongTabDialog.dismiss();
            }
        });

        if (mHistoryLongTabDialog != null) {
            mHistoryLongTabDialog.show();
        }
    }

    /**
     * Returns "url" and "newTab" as RESULT_OK extras and finishes. An exception thrown before
     * finish is swallowed, and the screen stays open.
     */
    public void startTab(String url, String newTabYn) {
        try {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("newTab", newTabYn);
            setResult(RESULT_OK, intent);
            BrowserHistoryActivity.this.finish();
        } catch (Exception e) {
        }
    }

}
