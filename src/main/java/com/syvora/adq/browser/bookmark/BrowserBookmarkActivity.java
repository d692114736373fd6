/*
 * Shows the bookmarks stored by BookmarkManager in a list and lets the user open, edit or delete
 * one, or clear them all. onCreate inflates the layout, and setLayout wires the title bar and
 * builds an adapter over an empty list. getBookmarkData then swaps in the list that
 * BookmarkManager returns and switches between the list and the empty-state layout. The item popup
 * in showLongTabPopup routes to startTab, removeBookmark or editBookmark, and startTab hands the
 * chosen URL back to the caller as an activity result. mBookMarkArrayList is the shared working
 * copy: edits change it in place and write the whole list back, while deletes reload it from the
 * manager.
 */
package com.syvora.adq.browser.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvora.adq.R;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.dialog.EditDialog;
import com.syvora.adq.dialog.ListDialog;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;

import java.util.ArrayList;

public class BrowserBookmarkActivity extends Activity {
    private BookMarkListAdapter mBookMarkAdapter;
    /**
     * Working copy of the bookmarks shown by the adapter. It is replaced on load and after a
     * single delete, and changed in place on edit and on clear-all.
     */
    private ArrayList<BookMarkItemObject> mBookMarkArrayList;
    private RelativeLayout mBookMarkEmptyLayout;
    private ListView mBookMarkListView;
    /**
     * Shared instance set in setListLayout, so getBookmarkData and every click handler depend on
     * setLayout having run first.
     */
    private BookmarkManager mBookMarkManager;

    private ConfirmDialog mConfirmDialog;
    /**
     * Created on first use in showLongTabPopup and then reused, with its listeners replaced on
     * each call.
     */
    private ListDialog mBookMarkLongTabDialog;
    private EditDialog mBookMarkEditDialog;


    /**
     * Needs mBookMarkManager and the adapter from setListLayout. On a null or empty result only
     * the empty layout is shown, and the adapter keeps the empty list it was built with.
     */
    private void getBookmarkData() {
        // DB 내 북마크 리스트 가져오기
        ArrayList<BookMarkItemObject> listBookmarkObjs = (ArrayList<BookMarkItemObject>) mBookMarkManager.getBookMarkArrayList();
        mBookMarkArrayList = listBookmarkObjs;

        // DB list rendering
        if (mBookMarkArrayList == null || mBookMarkArrayList.size() <= 0) {
            showBookMarkEmpty();
        } else {
            mBookMarkAdapter.update(mBookMarkArrayList);
            hideBookMarkEmpty();
        }
    }

    /**
     * All three steps look up views by id, so setContentView must run before this.
     */
    private void setLayout() {
        setStatusBar();
        setTitle();
        setListLayout();
    }

    private void setListLayout() {
        // Bookmark Manager
        mBookMarkManager = BookmarkManager.getInstance(getApplicationContext());

        // Bookmark List
        mBookMarkListView = findViewById(R.id.bookmark_list_view);

        // The adapter starts on an empty list, and getBookmarkData fills it after the manager has
        // been read.
        mBookMarkArrayList = new ArrayList<BookMarkItemObject>();
        mBookMarkAdapter = new BookMarkListAdapter(this, mBookMarkArrayList);
        mBookMarkListView.setAdapter(mBookMarkAdapter);

        // Empty Layout
        mBookMarkEmptyLayout = findViewById(R.id.bookmark_empty_layout);
        TextView emptyMsgTxt = findViewById(R.id.lay_common_empty_txt);
        emptyMsgTxt.setText(getResources().getString(R.string.bookmark_empty_msg));
    }

    private void setRemoveAllEvent() {
        // Emptiness is judged by the manager rather than by the on-screen list; with nothing
        // stored, only a toast is shown.
        if (!mBookMarkManager.isEmpty()) {

            // delete confirm dialog
            if (mConfirmDialog == null) {
                mConfirmDialog = new ConfirmDialog(this, getResources().getString(R.string.bookmark_delete_msg));
            }

            mConfirmDialog.setPositiveOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolean b = mBookMarkManager.deleteAllBookMark();
                    // On success the in-memory list is cleared in place and the adapter refreshed.
                    // On failure the list is left as it is, and the dialog closes either way.
                    if (b) {
                        mBookMarkArrayList.clear();
                        mBookMarkAdapter.update(mBookMarkArrayList);
                        showBookMarkEmpty();
                    } else {
                        XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_delete_failed);
                    }
                    mConfirmDialog.dismiss();
                }
            });

            mConfirmDialog.show();
        } else {
            XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_delete_not_found_msg);
        }
    }

    /**
     * The status bar gets the app color on any API level. The white navigation bar with dark icons
     * is applied only from API 26 (O), the level that added the light navigation bar flag.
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

    /**
     * The back button finishes without setting a result, so the caller sees RESULT_CANCELED. The
     * delete button is made visible here and opens the clear-all confirmation.
     */
    private void setTitle() {
        // Title
        TextView titleTxt = findViewById(R.id.common_title_txt);
        titleTxt.setText(R.string.browser_menu_bookmark);

        // Title Tool - Delete Btn
        View bookmarkDeleteBtnLayout = findViewById(R.id.common_title_delete_btn);
        bookmarkDeleteBtnLayout.setVisibility(View.VISIBLE);

        // Title Tool - Back Btn
        View backBtnLayout = findViewById(R.id.common_title_back_btn);
        backBtnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BrowserBookmarkActivity.this.finish();
            }
        });

        // Evnets
        // Delete all bookmarks
        bookmarkDeleteBtnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setRemoveAllEvent();
            }
        });
    }

    /**
     * Title and URL must both be non-empty before anything is saved.
     */
    public void editBookmark(final BookMarkItemObject item) {
        // created per item so the dialog shows the selected bookmark's values
        mBookMarkEditDialog = new EditDialog(this
                                           , getResources().getString(R.string.bookmark_edit)
                                           , item.getBookmarkTitle()
                                           , item.getBookmarkUrl()
                                            , ADQConstants.TYPE_EDIT_2
                                            );

        mBookMarkEditDialog.setPositiveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning here leaves the dialog open so the user can correct the field. The URL
                // is checked only after the title passes.
                if (mBookMarkEditDialog.getEditTxtMsg1().isEmpty()) {
                    XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_edit_title_empty);
                    return;
                }

                if (mBookMarkEditDialog.getEditTxtMsg2().isEmpty()) {
                    XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_edit_url_empty);
                    return;
                }

                // The item is located with indexOf and changed in place, so the adapter shows the
                // new values without a reload.
                int idx = mBookMarkArrayList.indexOf(item);
                mBookMarkArrayList.get(idx).setBookmarkTitle(mBookMarkEditDialog.getEditTxtMsg1());
                mBookMarkArrayList.get(idx).setBookmarkUrl(mBookMarkEditDialog.getEditTxtMsg2());

                // The whole list is written back to storage, not just the edited entry.
                mBookMarkManager.overwriteBookmarks(mBookMarkArrayList);

                mBookMarkAdapter.notifyDataSetChanged();

                mBookMarkEditDialog.dismiss();
            }
        });

        mBookMarkEditDialog.show();
    }

    /**
     * Exactly one of the two views is visible at a time; showBookMarkEmpty does the reverse of
     * this.
     */
    public void hideBookMarkEmpty() {
        mBookMarkEmptyLayout.setVisibility(View.GONE);
        mBookMarkListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // setContentView
        setContentView(R.layout.lay_browser_bookmark);

        // set Layout
        setLayout();

        // set data & list view
        getBookmarkData();
    }

    @Override
    public void onDestroy() {

        // The dialogs are dismissed before the activity goes away so their windows do not outlive
        // it.
        if (mBookMarkManager != null) {
            mBookMarkManager = null;
        }

        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }

        if (mBookMarkLongTabDialog != null && mBookMarkLongTabDialog.isShowing()) {
            mBookMarkLongTabDialog.dismiss();
        }

        if (mBookMarkEditDialog != null && mBookMarkEditDialog.isShowing()) {
            mBookMarkEditDialog.dismiss();
        }

        if (mBookMarkAdapter != null) {
            mBookMarkAdapter.cleaerBookMarkAdapter();
            mBookMarkAdapter = null;
        }

        super.onDestroy();
    }

    /**
     * Deletes by URL, then reloads the full list from the manager instead of removing the row
     * locally, so the screen matches storage.
     */
    public void removeBookmark(String url) {
        boolean isDeleted = mBookMarkManager.deleteBookmark(url);
        if (isDeleted) {
            mBookMarkArrayList = (ArrayList<BookMarkItemObject>) mBookMarkManager.getBookMarkArrayList();
            mBookMarkAdapter.update(mBookMarkArrayList);
            XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_unregister_success);

            // DB 삭제 후 체크 empty 체크
            setCheckEmpty();
        } else {
            XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_unregister_failed);
        }
    }

    public void setCheckEmpty() {
        // DB가 비었는지 체크
        if (mBookMarkManager.isEmpty()) {
            showBookMarkEmpty();
        } else {
            hideBookMarkEmpty();
        }
    }

    public void showBookMarkEmpty() {
        mBookMarkEmptyLayout.setVisibility(View.VISIBLE);
        mBookMarkListView.setVisibility(View.GONE);
    }

    /**
     * Each call replaces all three listeners so they act on this call's item. Delete and modify
     * pass the item on and then dismiss the popup.
     */
    public void showLongTabPopup(final BookMarkItemObject bookMarkItemObj) {
        if (this.mBookMarkLongTabDialog == null) {
            this.mBookMarkLongTabDialog = new ListDialog(this, ADQConstants.TYPE_BOOKMARK);
        }

        mBookMarkLongTabDialog.setNewTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Y" asks the caller to open the URL in a new tab.
                startTab(bookMarkItemObj.getBookmarkUrl(), "Y");
                mBookMarkLongTabDialog.dismiss();
            }
        });

        mBookMarkLongTabDialog.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBookmark(bookMarkItemObj.getBookmarkUrl());
                mBookMarkLongTabDialog.dismiss();
            }
        });

        mBookMarkLongTabDialog.setModifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editBookmark shows its own dialog before this popup is dismissed.
                editBookmark(bookMarkItemObj);
                mBookMarkLongTabDialog.dismiss();
            }
        });

        mBookMarkLongTabDialog.show();
    }

    /**
     * Returns the URL and new-tab flag to the starting activity as RESULT_OK extras "url" and
     * "newTab", then finishes this screen.
     */
    public void startTab(String url, String newTabYn) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("newTab", newTabYn);
        setResult(RESULT_OK, intent);
        BrowserBookmarkActivity.this.finish();
    }
}
