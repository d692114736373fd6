/*
 * Shows and edits the browser settings (quick bar, display mode, download path, search engine) and
 * opens an advanced settings screen. The settings object is loaded once in onCreate, changed in
 * memory by each dialog's confirm handler, written back through XAdsFunc, and then the matching
 * init method redraws that row's underlined summary. Each RadioListDialog gets this activity as
 * its event target, so choosing certain items calls setItemChangedListener, which opens a
 * user-agent text dialog or the download path picker screen. The picker's result comes back
 * through mDownloadPathLauncher, which uses mDownPathState to decide whether to save the new path
 * or reload the stored settings.
 */
package com.syvora.adq.browser.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.syvora.adq.R;
import com.syvora.adq.dialog.EditDialog;
import com.syvora.adq.dialog.RadioListDialog;
import com.syvora.adq.main.ADQManager;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsFunc;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BrowserSettingActivity extends AppCompatActivity implements RadioListDialog.RadioDialogEvent {

  public static final int REQUEST_DOWN_PATH = 100;

  /**
   * Working copy of the settings shared by all dialogs; it is replaced when settings are reloaded,
   * so handlers must read the field and not keep a reference to the old object.
   */
  private BrowserSettingObject mBrowSetObj = null;
  private CheckBox mQuickBarBtn = null;
  private TextView mQuickBarTxt = null, mDisplayModeTxt = null, mDownLoadPathTxt = null,
          mSearchEngineTxt = null;
  /**
   * Holds whichever radio dialog was opened last; the confirm handlers and the picker result both
   * act on this single field.
   */
  private RadioListDialog mDialog = null;
  private EditDialog mEditDialog = null;
  /**
   * Display mode as stored, counted from 1, while the dialog positions count from 0.
   */
  private int mAgentChoice;
  private String mDownloadLocation = null;
  /**
   * Set to false just before the picker opens and to true only when it returns a path, so the
   * result callback can tell a saved change from a cancel.
   */
  private boolean mDownPathState = false;


  /**
   * Registered as a field initializer because AndroidX only accepts registerForActivityResult
   * before the activity reaches STARTED; registering later, for example in a click handler,
   * throws.
   */
  public ActivityResultLauncher<Intent> mDownloadPathLauncher = this.registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
              if (result.getResultCode() == RESULT_OK) {
                Intent resultIntent = result.getData();
                if (resultIntent != null) {
                  String path = resultIntent.getStringExtra(ADQConstants.EXTRA_KEY_DOWN_LOCATION);
                  if (path != null) {
                    // The download path radio dialog is still open underneath the picker; it is
                    // closed here because the new path is already saved, and its own confirm
                    // button is no longer needed.
                    if (mDialog != null && mDialog.isShowing()) {
                      mDialog.dismiss();
                    }
                    mBrowSetObj.setDownloadPath(path);
                    XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
                    initDownload();
                    mDownPathState = true;
                  }
                }
              }
              // No new path was picked: reload the stored settings
              if (!mDownPathState) {
                // Covers a cancel, a missing extra, or a null path: the in-memory object is
                // reloaded from storage and the path row is redrawn from it.
                mBrowSetObj = XAdsFunc.getBrowserSettingObject(getApplicationContext());
                initDownload();
              }
            }
          });


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The views must exist before setTitle and setLayout look them up, and setLayout must run
    // before initData, which writes into the views it stores.
    try {
      setContentView(R.layout.lay_browser_settings);
      setStatusBar();
      setTitle();
      setLayout();
      initData();
    } catch (Exception e) {
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  private void setStatusBar() {
    Window w = getWindow();
    if (w != null) {
      w.setStatusBarColor(getResources().getColor(R.color.xads_main_color));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        w.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        // Makes the navigation bar icons dark so they stay visible on the white bar set just
        // above.
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      }
    }
  }

  private void setTitle() {
    TextView txtTitle = findViewById(R.id.common_title_txt);
    txtTitle.setText(R.string.browser_menu_settings);
    // The back button in the shared title bar simply closes this screen.
    findViewById(R.id.common_title_back_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void setLayout() {
    mQuickBarTxt = findViewById(R.id.settings_quick_bar_txt);
    mDisplayModeTxt = findViewById(R.id.browser_setting_display_mode_sub_txt);
    mDownLoadPathTxt = findViewById(R.id.browser_setting_down_path_sub_txt);
    mSearchEngineTxt = findViewById(R.id.setting_browser_search_engine_sub_txt);
    mQuickBarBtn = findViewById(R.id.settings_quick_bar_toggle_btn);

    findViewById(R.id.setting_quick_bar_layout).setOnClickListener(mSettingEventListener);
    findViewById(R.id.browser_setting_display_mode_layout).setOnClickListener(mSettingEventListener);
    findViewById(R.id.browser_setting_down_path_layout).setOnClickListener(mSettingEventListener);
    findViewById(R.id.browser_setting_search_engine_layout).setOnClickListener(mSettingEventListener);
    findViewById(R.id.setting_browser_advanced_layout).setOnClickListener(mSettingEventListener);
  }

  /**
   * One listener serves all five rows and picks the action by view id.
   */
  private View.OnClickListener mSettingEventListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.setting_quick_bar_layout) {
        // Tapping the row flips the checkbox, which calls mCheckBoxCheckedListener in the same way
        // as tapping the box itself.
        mQuickBarBtn.setChecked(!mQuickBarBtn.isChecked());
      } else if (v.getId() == R.id.browser_setting_display_mode_layout) {
        showSettingDisplayModeDialog();
      } else if (v.getId() == R.id.browser_setting_down_path_layout) {
        showSettingDownPathDialog();
      } else if (v.getId() == R.id.browser_setting_search_engine_layout) {
        showSettingSearchEngineDialog();
      } else if (v.getId() == R.id.setting_browser_advanced_layout) {
        showSettingAdvancedDialog();
      }
    }
  };

  private void initData() {
    mBrowSetObj = XAdsFunc.getBrowserSettingObject(getApplicationContext());

    initQuickBar();
    initDisplayMode();
    initDownload();
    initSearchEngine();
  }

  private void showSettingDisplayModeDialog() {
    mAgentChoice = mBrowSetObj.getDisplayMode();
    // The stored value is 1-based and the dialog index is 0-based, so a stored 2 (second entry)
    // preselects index 1 of the two-item list.
    mDialog = new RadioListDialog(this, getResources().getString(R.string.browser_setting_display_mode_title), getBrowserArray(), (mAgentChoice - 1), ADQConstants.TYPE_SETTING_DISPLAY_MODE);
    mDialog.setActivity(this);
    mDialog.setConfirmBtnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Converts back to 1-based: selecting index 0 stores 1.
        mBrowSetObj.setDisplayMode((mDialog.getSelectPosition() + 1));
        XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
        initDisplayMode();
        mDialog.dismiss();
      }
    });
    mDialog.show();

  }

  private void showSettingDownPathDialog() {
    mDownloadLocation = mBrowSetObj.getDownloadPath();
    // The default entry is used only when the stored path is exactly
    // Environment.DIRECTORY_DOWNLOADS; any other path preselects the custom entry, index 1.
    int choiceDown = mDownloadLocation.equals(Environment.DIRECTORY_DOWNLOADS) ? 1 : 2;
    mDialog = new RadioListDialog(this, getResources().getString(R.string.browser_setting_down_load_path), getDownArray(),
            (choiceDown - 1), ADQConstants.TYPE_SETTING_DOWNLOAD_PATH);
    mDialog.setActivity(this);
    mDialog.setConfirmBtnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the default entry is saved here; a custom path is chosen and saved through the
        // picker, so confirming with index 1 just refreshes the row.
        if (mDialog.getSelectPosition() == 0) {
          mBrowSetObj.setDownloadPath(Environment.DIRECTORY_DOWNLOADS);
          XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
        }
        initDownload();
        mDialog.dismiss();
      }
    });
    mDialog.show();
  }

  private void showSettingAdvancedDialog() {
    startActivity(new Intent(getApplicationContext(), BrowserSettingAdvancedActivity.class));
  }

  private void showSettingSearchEngineDialog() {
    // Stored as 1-based in the order of getSearchArray, so a stored 3 preselects index 2, the
    // third entry.
    int mSearchEngineChoice = mBrowSetObj.getSearchEngine();
    mDialog = new RadioListDialog(this, getResources().getString(R.string.browser_setting_search_engine),
            getSearchArray(), (mSearchEngineChoice - 1), ADQConstants.TYPE_SETTING_SEARCH_ENGINE);
    mDialog.setActivity(this);
    mDialog.setConfirmBtnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mBrowSetObj.setSearchEngine((mDialog.getSelectPosition() + 1));
        XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
        initSearchEngine();
        mDialog.dismiss();
      }
    });

    mDialog.show();
  }

  /**
   * Entry order must match showSettingDownPathDialog: index 0 is the default folder and index 1
   * the custom path.
   */
  private ArrayList<String> getDownArray() {
    ArrayList<String> list = new ArrayList<String>();
    list.add(getResources().getString(R.string.browser_setting_down_load_default));
    list.add(getResources().getString(R.string.browser_setting_down_load_custom));
    return list;
  }

  private ArrayList<String> getBrowserArray() {
    ArrayList<String> list = new ArrayList<String>();
    list.add(getResources().getString(R.string.browser_setting_display_mode_mobile));
    list.add(getResources().getString(R.string.browser_setting_display_mode_desktop));
    return list;
  }

  /**
   * Order fixes the stored value: position plus one gives 1 through 4 for the four entries.
   */
  private ArrayList<String> getSearchArray() {
    ArrayList<String> list = new ArrayList<String>();
    list.add(getResources().getString(R.string.browser_setting_search_engine_google));
    list.add(getResources().getString(R.string.browser_setting_search_engine_yahoo));
    list.add(getResources().getString(R.string.browser_setting_search_engine_naver));
    list.add(getResources().getString(R.string.browser_setting_search_engine_baidu));
    return list;
  }

  private CompoundButton.OnCheckedChangeListener mCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (buttonView.getId() == R.id.settings_quick_bar_toggle_btn) {
        Context context = getApplicationContext();
        // Starting or clearing the quick bar goes through ADQManager; only the summary text is set
        // here.
        if (isChecked) {
          ADQManager.startQuickBar(context);
          mQuickBarTxt.setText(getResources().getString(R.string.quick_bar_on_msg));
        } else {
          ADQManager.clearQuickBar(context);
          mQuickBarTxt.setText(getResources().getString(R.string.quick_bar_off_msg));
        }
      }
    }
  };

  private void initQuickBar() {

    // The checkbox state comes from ADQManager and not from the browser settings object.
    if (ADQManager.isQuickBar(getApplicationContext())) {
      mQuickBarTxt.setText(getResources().getString(R.string.quick_bar_on_msg));
      mQuickBarBtn.setChecked(true);
    } else {
      mQuickBarTxt.setText(getResources().getString(R.string.quick_bar_off_msg));
      mQuickBarBtn.setChecked(false);
    }
    // Attached after setChecked, so setting the initial state does not start or clear the quick
    // bar again.
    mQuickBarBtn.setOnCheckedChangeListener(mCheckBoxCheckedListener);
  }

  private void initDisplayMode() {
    mAgentChoice = mBrowSetObj.getDisplayMode();
    // Any stored value other than desktop is shown as mobile.
    switch (mAgentChoice) {
      case ADQConstants.USER_AGENT_DESKTOP:
        setHtmlUTag(mDisplayModeTxt, getString(R.string.browser_setting_display_mode_desktop));
        break;
      default:
        setHtmlUTag(mDisplayModeTxt, getString(R.string.browser_setting_display_mode_mobile));
        // Changes only the in-memory object; it reaches storage the next time any handler saves
        // mBrowSetObj.
        mBrowSetObj.setDisplayMode(ADQConstants.USER_AGENT_MOBILE);
        break;
    }
  }

  private void initDownload() {
    mDownloadLocation = mBrowSetObj.getDownloadPath();
    // The summary shows the stored folder joined to the storage root constant, for example root
    // plus "/" plus the downloads folder name.
    setHtmlUTag(mDownLoadPathTxt, ADQConstants.EXTERNAL_STORAGE + "/" + mDownloadLocation);
  }

  private void initSearchEngine() {
    int searchEngine = mBrowSetObj.getSearchEngine();
    // A stored value that matches none of the four constants leaves the summary text as it is.
    switch (searchEngine) {
      case ADQConstants.SEARCH_GOOGLE:
        setHtmlUTag(mSearchEngineTxt, getString(R.string.browser_setting_search_engine_google));
        break;
      case ADQConstants.SEARCH_YAHOO:
        setHtmlUTag(mSearchEngineTxt, getString(R.string.browser_setting_search_engine_yahoo));
        break;
      case ADQConstants.SEARCH_NAVER:
        setHtmlUTag(mSearchEngineTxt, getString(R.string.browser_setting_search_engine_naver));
        break;
      case ADQConstants.SEARCH_BAIDU:
        setHtmlUTag(mSearchEngineTxt, getString(R.string.browser_setting_search_engine_baidu));
        break;
    }
  }

  public void downloadPathPicker() {
    try {
      // Cleared before each launch so a state left from an earlier pick cannot hide a cancel.
      mDownPathState = false;
      Intent intent_down_load = new Intent(getApplicationContext(), BrowserSettingDownloadPathActivity.class);
      // The current path is passed to the picker screen under the same extra key that its result
      // is read back with.
      intent_down_load.putExtra(ADQConstants.EXTRA_KEY_DOWN_LOCATION, mBrowSetObj.getDownloadPath());
      if (mDownloadPathLauncher != null)
        mDownloadPathLauncher.launch(intent_down_load);
    } catch (Exception e) {
    }
  }

  //  User-Agent DisplayMode
  private void displayModePicker() {
    // Opens with an empty field; the text entered is saved as the custom user-agent string.
    mEditDialog = new EditDialog(this,
            getResources().getString(R.string.browser_setting_display_mode_user_custom),
            "", ADQConstants.TYPE_EDIT_1);
    mEditDialog.setPositiveOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The entered text is stored as given, and the summary then shows the custom label in
        // place of the string itself.
        String strUserAgent = mEditDialog.getEditTxtMsg1();
        mBrowSetObj.setDisplayModeString(strUserAgent);
        XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
        setHtmlUTag(mDisplayModeTxt, getResources().getString(R.string.browser_setting_display_mode_user_custom));
      }
    });
    mEditDialog.show();
  }

  private void setHtmlUTag(TextView textView, String listName) {
    // Wraps the label in an underline tag so each summary looks like a link; HtmlCompat is used
    // from Android N and the older Html.fromHtml call below that.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      textView.setText(HtmlCompat.fromHtml("<u>" + listName + "</u>", HtmlCompat.FROM_HTML_MODE_LEGACY));
    } else {
      textView.setText(Html.fromHtml("<u>" + listName + "</u>"));
    }
  }

  // Opens a picker when a custom option is chosen in a settings dialog
  @Override
  public void setItemChangedListener(int position, int id) {
    // The id tells which settings dialog sent the event; the position is converted to 1-based
    // before it is compared.
    if (id == ADQConstants.TYPE_SETTING_DISPLAY_MODE && (position + 1) == 4) {
      displayModePicker();
    } else if (id == ADQConstants.TYPE_SETTING_DOWNLOAD_PATH && (position + 1 == 2)) {
      downloadPathPicker();
    }
  }
}
