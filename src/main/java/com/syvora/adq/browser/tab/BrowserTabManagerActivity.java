/*
 * Tab manager screen: lists the browser's open tabs taken from ADQWebViewManager and lets the user
 * switch to one, remove one, remove all, or ask for a new tab. Removals change the list this
 * screen holds, hand it back to the manager with setWebViews and adjust the manager's shown
 * position. Choosing a tab stores its index as the shown position and closes; asking for a new tab
 * closes with RESULT_OK and an extra marking the request. changeLayout keeps one of three panels
 * visible: empty, progress or the list.
 */
package com.syvora.adq.browser.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvora.adq.R;
import com.syvora.adq.browser.ADQWebView;
import com.syvora.adq.browser.utils.ADQWebViewManager;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;

import java.util.ArrayList;

@SuppressLint({"InflateParams", "StaticFieldLeak"})
public class BrowserTabManagerActivity extends Activity {

    // 공통 레이아웃
    private RelativeLayout mTabContentLayout;
    private RelativeLayout mTabEmptyLayout;
    private RelativeLayout mTabProgressLayout;

    // Tab Layout
    private final int LAYOUT_TYPE_EMPTY = 1;
    private final int LAYOUT_TYPE_PROGRESS = 2;
    private final int LAYOUT_TYPE_NORMAL = 3;

    // 확인 팝업 레이아웃
    private ConfirmDialog mConfirmDialog;

    // 리스트 레이아웃
    private ArrayList<ADQWebView> mBrowserWebViewList;
    private BrowserTabAdapter mBrowserTabAdapter;
    private TextView mTabCount;

    // Hiding all three first means exactly one panel is visible afterwards; a type not matched by
    // the switch leaves all three hidden.
    private void changeLayout(int layoutType) {

        // 모두 GONE 시키고
        this.mTabContentLayout.setVisibility(View.GONE);
        mTabEmptyLayout.setVisibility(View.GONE);
        mTabProgressLayout.setVisibility(View.GONE);

        // 원하는 'layoutType'값만 전달받아 VISIBLE 시킨다.
        switch (layoutType) {
            case LAYOUT_TYPE_EMPTY: {
                mTabEmptyLayout.setVisibility(View.VISIBLE);
            }
            break;
            case LAYOUT_TYPE_PROGRESS: {
                mTabProgressLayout.setVisibility(View.VISIBLE);
            }
            break;
            case LAYOUT_TYPE_NORMAL: {
                this.mTabContentLayout.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }

    }

    private boolean isEmptyList() {
        boolean result;
        if(this.mBrowserWebViewList != null && this.mBrowserWebViewList.size() > 0) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    private void removeAllTab() {
        if(!isEmptyList()) {
            // The dialog appears only when there are tabs, and its cancel listener is null.
            this.showConfirmDialog(R.string.tab_manager_remove_all_msg, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideConfirmDialog();
                    // Clears the list object in place and passes it back to the manager, then
                    // resets the shown position to 0 with no tabs left. The adapter is not updated
                    // because the empty panel hides the list.
                    mBrowserWebViewList.clear();
                    ADQWebViewManager.getInstance().setWebViews(mBrowserWebViewList);
                    ADQWebViewManager.getInstance().setShowPosition(0);

                    changeLayout(LAYOUT_TYPE_EMPTY);
                    setTabCount(0);
                }
            }, null);
        } else {
            XAdsCustomToast.showToast(BrowserTabManagerActivity.this, R.string.tab_manager_not_found_msg);
        }
    }

    private void setCommonLayout() {

        mTabContentLayout = findViewById(R.id.tab_manager_content_layout);
        mTabEmptyLayout = findViewById(R.id.tab_manager_empty_layout);
        mTabProgressLayout = findViewById(R.id.tab_manager_progress_layout);

        // Both the new-tab button and the empty panel's add button go through setNewTab, so the
        // tab cap applies to each.
        findViewById(R.id.tab_manager_remove_new_tab_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setNewTab();
            }
        });

        findViewById(R.id.tab_manager_empty_add_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setNewTab();
            }
        });

    }

    /**
     * <pre>
     * 각각의 layout를 정의함
     * </pre>
     */
    private void setLayout() {
        // Order matters: setTitle assigns mTabCount and setCommonLayout finds the three panels.
        // setListLayout uses both through setTabCount and changeLayout, so it must run last.
        setStatusBar();     // 상태바 설정
        setTitle();         // 타이틀 설정
        setCommonLayout();  // 공통 레이아웃
        setListLayout();    // 탭 리스트 레이아웃
    }

    private void setListLayout() {

        // The progress panel is replaced by the empty or list panel before this method returns.
        changeLayout(LAYOUT_TYPE_PROGRESS);

        RecyclerView listView = findViewById(R.id.tab_manager_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout puts position 0 at the bottom, with later tabs stacked above it.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);

        mBrowserWebViewList = (ArrayList<ADQWebView>) ADQWebViewManager.getInstance().getWebViews();
        // A null list from the manager becomes a new empty list, so the adapter and the size
        // checks below never see null.
        if(mBrowserWebViewList == null) {
            mBrowserWebViewList = new ArrayList<>();
        }

        mBrowserTabAdapter = new BrowserTabAdapter(BrowserTabManagerActivity.this, mBrowserWebViewList);
        listView.addItemDecoration(new BrowserTabDecoration());
        listView.setAdapter(mBrowserTabAdapter);

        if(isEmptyList()) {
            changeLayout(LAYOUT_TYPE_EMPTY);
        } else {
            changeLayout(LAYOUT_TYPE_NORMAL);
        }

        setTabCount(mBrowserWebViewList.size());
    }

    private void setNewTab() {
        // At BROWSER_TAB_MAX_CNT tabs or more, no result is set and the screen stays open; a toast
        // shows the limit formatted into the message.
        if(mBrowserWebViewList.size() < ADQConstants.BROWSER_TAB_MAX_CNT) {
            Intent intent = new Intent();
            // A caller that started this screen for a result receives this extra along with
            // RESULT_OK as the new-tab request.
            intent.putExtra(ADQConstants.EXTRA_TAB_MANAGER_NEW_TAB, "newTab");
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            XAdsCustomToast.showToast(getApplicationContext(), String.format(getResources().getString(R.string.tab_max_count_msg), ADQConstants.BROWSER_TAB_MAX_CNT));
        }
    }

    /**
     * <pre>
     * 상태바 설정
     * </pre>
     */
    private void setStatusBar() {
        Window window = getWindow();
        if (null != window) {
            final int currentAPIVersion = Build.VERSION.SDK_INT;
            window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));
            // The navigation bar colour and the light-navigation-bar flag are applied only on API
            // 26 and up, where that flag exists.
            if(currentAPIVersion >= android.os.Build.VERSION_CODES.O) {
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    /**
     * <pre>
     * 타이틀 영역을 설정한다.
     * </pre>
     */
    private void setTitle() {

        TextView title = findViewById(R.id.common_title_txt);
        title.setText(R.string.browser_menu_tab);

        findViewById(R.id.common_title_back_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.common_title_tab_count).setVisibility(View.VISIBLE);
        mTabCount = findViewById(R.id.common_title_tab_count_txt);

        findViewById(R.id.common_title_delete_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.common_title_delete_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeAllTab();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        // Called right after finish with zero resources, so the screen closes without a transition
        // animation.
        overridePendingTransition(0, 0);
    }

    public void hideConfirmDialog() {
        if (null != mConfirmDialog && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_browser_tab_manager);

        setLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item closes the screen.
        finish();
        return true;
    }

    // Removes by adapter position and stores the list back in the manager. If the removed tab was
    // the shown one, the last remaining tab becomes the shown one; a tab removed before it moves
    // it down one. Exceptions such as an out-of-range index are ignored, and the UI refresh below
    // still runs.
    public void removeItem(int position) {

        try {
            mBrowserWebViewList.remove(position);
            ADQWebViewManager.getInstance().setWebViews(mBrowserWebViewList);
            // Example with tabs A,B,C,D and C shown at index 2. Removing B at 1 moves the shown
            // index to 1, still C. Removing C at 2 leaves A,B,D and shows index 2, which is D.
            // Removing D at 3 changes nothing. If no tab remains, the shown index is left as it
            // was.
            if(ADQWebViewManager.getInstance().getShowPosition() == position) {
                if(mBrowserWebViewList != null && mBrowserWebViewList.size() > 0) {
                    ADQWebViewManager.getInstance().setShowPosition(mBrowserWebViewList.size() - 1);
                }
            } else if(ADQWebViewManager.getInstance().getShowPosition() > position) {
                ADQWebViewManager.getInstance().setShowPosition(ADQWebViewManager.getInstance().getShowPosition() - 1);
            }
        } catch ( Exception e ) {
            /* ignore */
        }

        // When the list becomes empty the adapter is not refreshed; the empty panel covers the
        // list instead.
        if(isEmptyList()) {
            changeLayout(LAYOUT_TYPE_EMPTY);
        } else {
            mBrowserTabAdapter.update(mBrowserWebViewList);
        }

        setTabCount(mBrowserWebViewList.size());

    }

    public void setTabCount(int nCount) {
        // Concatenating with an empty string turns the number into text, so setText does not treat
        // it as a resource id.
        mTabCount.setText(nCount + "");
    }

    public void showConfirmDialog(Object content, OnClickListener positiveListener, OnClickListener negativeListener) {

        // One dialog is made lazily and reused, so each call replaces its content and both
        // listeners.
        if (null == mConfirmDialog) {
            mConfirmDialog = new ConfirmDialog(this);
        }

        // A String is shown as text and an Integer as a string resource id; any other type keeps
        // the content from the previous call.
        if (content instanceof String) {
            mConfirmDialog.setContent((String) content);
        } else if (content instanceof Integer) {
            mConfirmDialog.setContent((Integer) content);
        }

        mConfirmDialog.setPositiveOnClickListener(positiveListener);
        mConfirmDialog.setNegativeOnClickListener(negativeListener);

        if (null != mConfirmDialog) {
            mConfirmDialog.show();
        }
    }

    public void showTabs(int position) {
        // Records the chosen index in the manager as the shown tab before closing.
        ADQWebViewManager.getInstance().setShowPosition(position);
        finish();
    }
}
