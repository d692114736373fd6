/*
 * Full-screen search input that returns the chosen keyword to the caller as an activity result and
 * then finishes. onCreate sets up the status bar, the edit field with its keyboard actions and the
 * suggestion list, in that order, and then fills the field from the launching intent, which fires
 * the text watcher. Typing asks the adapter for suggestions and shows the delete button, while an
 * empty field shows recent keywords instead. Submitting by a keyboard action or a list tap goes
 * through setSearchResult, which always closes the activity.
 */
package com.syvora.adq.browser.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;

public class BrowserSearchActivity extends FragmentActivity {
    private Context mContext;

    /**
     * Assigned in setTitle and used by setListLayout and initData, so setTitle must run first.
     */
    private EditText mSearchEditTxt;
    private RelativeLayout mSearchDelBtn;

    public ListView mSearchListView;
    private BrowserSearchAdapter mSearchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_browser_search);
        mContext = this;
        setStatusBar();
        setTitle();
        // Must follow setTitle, which finds the edit field that this method attaches its watcher
        // to, and must precede initData, whose setText needs the adapter to exist already.
        setListLayout();
        initData();
    }

    @Override
    public void onDestroy() {
        mContext = null;
        if (mSearchAdapter != null) {
            mSearchAdapter.clearAdapter();
            mSearchAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        // Passing 0 for both animations turns off the transition animation when the activity
        // leaves the foreground.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSearchAdapter != null) {
            mSearchAdapter.refreshPreferences();
            // An empty field shows the recent keywords again.
            if (mSearchEditTxt.getText().length() == 0) {
                mSearchAdapter.setRecentKeyword();
            }
        }
    }

    // -- private methods -- //
    private void setStatusBar() {
        if (getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(Color.WHITE);
                // -- status bar color 반전
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(Color.WHITE);
            }
        }
    }

    private void setTitle() {
        mSearchEditTxt = findViewById(R.id.browser_search_edit);
        // Focus is requested before showKeyboard at the end of this method so the forced keyboard
        // targets this field.
        mSearchEditTxt.requestFocus();
        mSearchEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (isImeOption(actionId)) {
                    hideKeyboard();
                    setSearchResult(mSearchEditTxt.getText().toString());
                    // Returning true consumes the action; any other action id falls through with
                    // false and keeps the editor's default handling.
                    return true;
                }
                return false;
            }
        });

        mSearchDelBtn = findViewById(R.id.browser_search_del_btn);
        mSearchDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.browser_search_del_btn) {
                    // Clearing the text fires afterTextChanged with an empty string, which brings
                    // back the recent keywords and hides this button.
                    mSearchEditTxt.setText("");
                }
            }
        });

        showKeyboard();
    }

    private void setListLayout() {
        mSearchListView = findViewById(R.id.suggestion_list_view);
        mSearchAdapter = new BrowserSearchAdapter(mContext);
        mSearchListView.setAdapter(mSearchAdapter);
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are cast to BrowserSearchItemObject, so every item the adapter returns,
                // whether a suggestion or a recent keyword, must be of that type.
                BrowserSearchItemObject obj = (BrowserSearchItemObject)mSearchAdapter.getItem(position);
                setSearchResult(obj.getKeyword());
            }
        });

        mSearchEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSearchEditTxt != null) {
                    String keyword = s.toString();
                    // Example: typing "a" gives a non-empty keyword and requests suggestions for
                    // "a"; deleting it back to nothing restores the recent list.
                    if (!keyword.isEmpty()) {
                        mSearchAdapter.setReqSuggestions(keyword);
                        mSearchDelBtn.setVisibility(View.VISIBLE);
                    } else {
                        mSearchAdapter.setRecentKeyword();
                        mSearchDelBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initData() {
        // ADQConstants.HTTP is kept only when getIntent returns null; otherwise the
        // EXTRA_SEARCH_TEXT extra replaces it.
        String keyword = ADQConstants.HTTP;
        if (getIntent() != null) {
            keyword = getIntent().getStringExtra(ADQConstants.EXTRA_SEARCH_TEXT);
        }
        // setText runs the text watcher, so a prefilled keyword requests suggestions and shows the
        // delete button straight away.
        mSearchEditTxt.setText(keyword);
        // Selecting everything lets the first keystroke replace the prefilled text.
        mSearchEditTxt.selectAll();
    }

    private boolean isImeOption(int actionID) {
        // Treats GO, DONE, NEXT, SEND and SEARCH alike, so whichever action key the keyboard shows
        // will submit the search.
        return actionID == EditorInfo.IME_ACTION_GO
                || actionID == EditorInfo.IME_ACTION_DONE
                || actionID == EditorInfo.IME_ACTION_NEXT
                || actionID == EditorInfo.IME_ACTION_SEND
                || actionID == EditorInfo.IME_ACTION_SEARCH;
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses the edit field's window token, so setTitle must have run first; any
                // exception is ignored.
                imm.hideSoftInputFromWindow(mSearchEditTxt.getWindowToken(), 0);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which onPause
                // and hideKeyboardAndFinish do.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void hideKeyboardAndFinish() {
        hideKeyboard();
        finish();
    }

    // -- interface -- //
    public void setSearchResult(String keyword) {
        // Example: "news" goes back under the "searchText" extra with RESULT_OK; null or an empty
        // string instead shows the hint toast and leaves the result unset, so the caller gets the
        // default RESULT_CANCELED.
        if (keyword != null && !keyword.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("searchText", keyword);
            setResult(Activity.RESULT_OK, intent);
        } else {
            XAdsCustomToast.showToast(getApplicationContext(), R.string.search_txt_hint);
        }
        // Runs in both branches, so an empty submit also closes the activity.
        hideKeyboardAndFinish();
    }
}
