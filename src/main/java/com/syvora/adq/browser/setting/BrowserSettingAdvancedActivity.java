/*
 * Shows the browser's advanced settings screen, where each row flips a checkbox and every checkbox
 * change writes the whole settings object back through XAdsFunc, so stored settings follow the UI
 * at once. onCreate binds views and listeners first, then loads the settings, then pushes them
 * into the checkboxes. Clearing history and cookies goes through a confirm dialog kept in a shared
 * field, while clearing the cache runs at once. Ten taps in a row on the version row reveal a sync
 * row. Its confirm starts a request service and shows a progress dialog that the next onResume
 * closes.
 */
package com.syvora.adq.browser.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.syvora.adq.R;
import com.syvora.adq.base.ADQBaseRequestService;
import com.syvora.adq.browser.utils.BrowserUtils;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.dialog.ProgressDialog;
import com.syvora.adq.utils.XAdsCustomToast;
import com.syvora.adq.utils.XAdsFunc;

@SuppressLint("NewApi")
public class BrowserSettingAdvancedActivity extends Activity {
	private CheckBox mExitClearCacheCheckBox;
	private CheckBox mExitClearHistoryCheckBox;
	private CheckBox mExitClearCookiesCheckBox;
	private CheckBox mImageBlockCheckBox;
	private CheckBox mAllowedCookiesCheckBox;
	private CheckBox mRestoredTabCheckBox;
	
	public RelativeLayout mAppVersionLayout;
	private TextView mAppVersionTxt;
	/**
	 * Counts taps on the version row in a row; a tap on any other row resets it to zero.
	 */
	private int mClickCheckCount = 0;
	
	private RelativeLayout mAppSyncLayout;
	
	/**
	 * Created lazily by the first showProgressDialog call and reused after that.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Set only when the sync service is started, so onResume closes the progress dialog only after
	 * a sync request.
	 */
	public boolean mStartPackageFlag = false;
	
	
	/**
	 * Loaded once in initPreferences, changed by the checkbox listener and saved whole after each
	 * change.
	 */
	private BrowserSettingObject mBrowSetObj;
	/**
	 * Holds the most recently built confirm dialog; each confirm method replaces it, and onDestroy
	 * dismisses whatever it holds.
	 */
	public ConfirmDialog mConfirmDialog;

	/**
	 * One listener serves every row and dispatches on the clicked view's id.
	 */
	private View.OnClickListener mAdvancedSettingClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() != R.id.advanced_app_version_layout){
				mClickCheckCount = 0;
			}
			
			// A row tap only flips its checkbox; saving happens in mCheckBoxCheckedListener, which
			// the flip triggers.
			if(v.getId() == R.id.advanced_exit_delete_cache_layout){
				mExitClearCacheCheckBox.setChecked(!mExitClearCacheCheckBox.isChecked());
			}else if(v.getId() == R.id.advanced_exit_delete_history_layout){
				mExitClearHistoryCheckBox.setChecked(!mExitClearHistoryCheckBox.isChecked());
			}else if(v.getId() == R.id.advanced_exit_delete_cookies_layout){
				mExitClearCookiesCheckBox.setChecked(!mExitClearCookiesCheckBox.isChecked());
			}else if(v.getId() == R.id.advanced_block_images_layout){
				mImageBlockCheckBox.setChecked(!mImageBlockCheckBox.isChecked());
			}else if(v.getId() == R.id.advanced_allowed_cookies_layout){
				mAllowedCookiesCheckBox.setChecked(!mAllowedCookiesCheckBox.isChecked());
			}else if(v.getId() == R.id.advanced_clear_history_layout){
				confirmClearHistory();
			}else if(v.getId() == R.id.advanced_restore_tab_layout){
				mRestoredTabCheckBox.setChecked(!mRestoredTabCheckBox.isChecked());
			}else if(v.getId() == R.id.advanced_clear_cookies_layout){
				confirmClearCookies();
			}else if(v.getId() == R.id.advanced_clear_cache_layout){
				clearCache();
			}else if(v.getId() == R.id.advanced_app_version_layout){
				
				// repeated taps on the version row reveal the hidden sync item
				mClickCheckCount ++;
				// With >= the tenth tap reveals the row, and later taps just call showSyncItem
				// again, since the count is not reset here.
				if(mClickCheckCount >= 10){
					showSyncItem();
				}
				
			}else if(v.getId() == R.id.advanced_app_sync_layout){
				// The confirm button shows the progress dialog, starts ADQBaseRequestService with
				// sync type 501, sets mStartPackageFlag, then closes the dialog and hides the sync
				// row again; cancel gets no listener.
				showSyncConfirmDialog(R.string.browser_setting_advanced_sync_confirm_msg, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						showProgressDialog();
						
						Intent intent = new Intent(getApplicationContext(), ADQBaseRequestService.class);
						intent.putExtra("extra_sync_type", 501);
						startService(intent);
						
						mStartPackageFlag = true;
						
						hideConfirmDialog();
						hideSyncItem();
					}
				}, null);
			}
		}
	};
	
	/**
	 * Maps each checkbox id to its setter on mBrowSetObj; a change from an id not matched here
	 * still triggers the save below.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(buttonView.getId() == R.id.advanced_exit_delete_cache_checkbox){
				mBrowSetObj.setExitClearCache(isChecked);
			}else if(buttonView.getId() == R.id.advanced_exit_delete_history_checkbox){
				mBrowSetObj.setExitClearHistory(isChecked);
			}else if(buttonView.getId() == R.id.advanced_exit_delete_cookies_checkbox){
				mBrowSetObj.setExitClearCookies(isChecked);
			}else if(buttonView.getId() == R.id.advanced_block_images_checkbox){
				mBrowSetObj.setBlockImages(isChecked);
			}else if(buttonView.getId() == R.id.advanced_allowed_cookies_checkbox){
				mBrowSetObj.setAllowedCookies(isChecked);
			}else if(buttonView.getId() == R.id.advanced_restore_tab_checkbox){
				mBrowSetObj.setRestoredTab(isChecked);
			}
			
			// Runs on every change, including setChecked calls in initAdvancedSetting that move a
			// box away from its layout default.
			XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_browser_setting_advanced);
		setStatusBar();
		
		setTitle();
		setLayout();
		// initPreferences must come before initAdvancedSetting, because setChecked there can fire
		// the checked listener, which uses mBrowSetObj; setLayout must run first so the checkboxes
		// exist.
		initPreferences();
		initAdvancedSetting();
	}

	@Override
	public void onDestroy() {
		// Dismisses a still-showing confirm dialog before the activity goes away, then drops the
		// reference.
		if(mConfirmDialog != null) {
			if(mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
			mConfirmDialog = null;
		}
		hideProgressDialog();
		super.onDestroy();
	}

	private void setStatusBar(){
		Window window = getWindow();
		if (window != null) {
			int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
			// setStatusBarColor needs API 21, which the class-level NewApi suppression covers.
			window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));
			
			// The navigation bar is made white with light icons only from Android O up;
			// setSystemUiVisibility sets that single flag as the whole visibility value.
			if(currentAPIVersion >= android.os.Build.VERSION_CODES.O){
				window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			}
		}
	}
	
	private void setTitle(){
		TextView title_txt = findViewById(R.id.common_title_txt);
		title_txt.setText(R.string.browser_setting_advanced);
		
		findViewById(R.id.common_title_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setLayout(){
		findViewById(R.id.advanced_exit_delete_cache_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_exit_delete_history_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_exit_delete_cookies_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_block_images_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_allowed_cookies_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_restore_tab_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_clear_cache_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_clear_history_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_clear_cookies_layout).setOnClickListener(mAdvancedSettingClickListener);
		
		mExitClearCacheCheckBox = findViewById(R.id.advanced_exit_delete_cache_checkbox); 
		mExitClearHistoryCheckBox = findViewById(R.id.advanced_exit_delete_history_checkbox); 
		mExitClearCookiesCheckBox = findViewById(R.id.advanced_exit_delete_cookies_checkbox); 
		mImageBlockCheckBox = findViewById(R.id.advanced_block_images_checkbox);
		mAllowedCookiesCheckBox = findViewById(R.id.advanced_allowed_cookies_checkbox);
		mRestoredTabCheckBox = findViewById(R.id.advanced_restore_tab_checkbox);
		
		mExitClearCacheCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);
		mExitClearHistoryCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);
		mExitClearCookiesCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);
		mImageBlockCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);
		mAllowedCookiesCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);
		mRestoredTabCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);
		
		mAppVersionLayout = findViewById(R.id.advanced_app_version_layout);
		mAppVersionTxt = findViewById(R.id.advanced_app_version_sub_txt);
		mAppSyncLayout = findViewById(R.id.advanced_app_sync_layout);
		mAppVersionLayout.setOnClickListener(mAdvancedSettingClickListener);
		mAppSyncLayout.setOnClickListener(mAdvancedSettingClickListener);
	}
	
	private void initPreferences(){
		mBrowSetObj = XAdsFunc.getBrowserSettingObject(getApplicationContext());
	}
	
	private void initAdvancedSetting(){
		mExitClearCacheCheckBox.setChecked(mBrowSetObj.isExitClearCache());
		mExitClearHistoryCheckBox.setChecked(mBrowSetObj.isExitClearHistory());
		mExitClearCookiesCheckBox.setChecked(mBrowSetObj.isExitClearCookies());
		mImageBlockCheckBox.setChecked(mBrowSetObj.isBlockImages());
		mAllowedCookiesCheckBox.setChecked(mBrowSetObj.isAllowedCookies());
		mRestoredTabCheckBox.setChecked(mBrowSetObj.isRestoredTab());
		
		initSettingLayout();
	}
	
	/**
	 * The label comes from PackageManager; any exception here, including from the String cast,
	 * falls back to the package name.
	 */
	private void initSettingLayout(){
		String app_name = "";

		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
			app_name = (String) pm.getApplicationLabel(ai);
		}catch(Exception e) {
			app_name = getPackageName();
		}

		// For version name V and label L, the row shows "V(L)" underlined.
		setHtmlUTag(mAppVersionTxt, XAdsFunc.getVersionname() + "(" + app_name + ")");
	}
	
	/**
	 * Wraps the text in a u tag so it shows underlined. From Android N up it goes through HtmlCompat.fromHtml,
	 * and below that through Html.fromHtml.
	 */
	private void setHtmlUTag(TextView textView, String str){
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			
			// The text goes into the markup as is, so any markup characters in str are parsed as
			// HTML.
			textView.setText(HtmlCompat.fromHtml("<u>" + str + "</u>", HtmlCompat.FROM_HTML_MODE_LEGACY));
			
		}else {
			
			textView.setText(Html.fromHtml("<u>" + str + "</u>"));
			
		}
	}
	
	private void confirmClearCookies(){
		mConfirmDialog = new ConfirmDialog(this, getResources().getString(R.string.browser_advanced_confirm_delete_cookies), new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clears cookies and shows the toast unconditionally, then closes the dialog.
				XAdsFunc.clearCookies(getApplicationContext());
				XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_advanced_clear_cookies_msg);
				mConfirmDialog.dismiss();
			}
		}, null);
		mConfirmDialog.show();
	}
	
	private void confirmClearHistory(){
		mConfirmDialog = new ConfirmDialog(this, getResources().getString(R.string.browser_advanced_confirm_delete_history), new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The toast appears only when clearHistory returns true; the dialog closes in
				// either case.
				if(XAdsFunc.clearHistory(getApplicationContext())){
					XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_advanced_clear_history_msg);
				}
				
				mConfirmDialog.dismiss();
			}
		}, null);
		mConfirmDialog.show();
	}
	
	public void clearCache(){
		// Runs without a confirm dialog, and the toast is shown whatever the clear does.
		XAdsFunc.webViewTempFileClear(this);
		
		XAdsCustomToast.showToast(this, R.string.browser_advanced_clear_cache_msg);
	}
	
	private void showSyncItem(){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mAppVersionLayout.getLayoutParams();
		// Removing the margin puts the sync row right under the version row; hideSyncItem puts the
		// margin back.
		lp.bottomMargin = 0; 
		mAppVersionLayout.setLayoutParams(lp);
		
		mAppSyncLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideSyncItem(){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mAppVersionLayout.getLayoutParams();
		// Restores the 40 dip gap that showSyncItem removed.
		lp.bottomMargin = dipsToPixels(); 
		mAppVersionLayout.setLayoutParams(lp);
		
		mAppSyncLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Converts a fixed 40 dips to pixels through BrowserUtils for the version row's bottom margin.
	 */
	private int dipsToPixels() {
		return BrowserUtils.convertToDensityPixels(this, 40);
	}
	
	public void showProgressDialog() {
		if (mProgressDialog == null) { 
			mProgressDialog = new ProgressDialog(BrowserSettingAdvancedActivity.this);
		}
		mProgressDialog.show();
	}
	
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			if(mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
	
	/**
	 * content may be a String or an Integer resource id; any other type builds no new dialog, so
	 * whatever mConfirmDialog already holds is shown.
	 */
	public void showSyncConfirmDialog(Object content, View.OnClickListener listener, View.OnClickListener cancelListener) {
		if (content instanceof String) {
			mConfirmDialog = new ConfirmDialog(BrowserSettingAdvancedActivity.this, (String)content,listener,cancelListener);
		} else if (content instanceof Integer) {
			mConfirmDialog = new ConfirmDialog(BrowserSettingAdvancedActivity.this, (Integer)content,listener,cancelListener);
		}

		if(mConfirmDialog != null) {
			mConfirmDialog.show();
		}
	}
	
	/**
	 * Only dismisses the dialog; unlike onDestroy it keeps the reference.
	 */
	private void hideConfirmDialog() {
		if(mConfirmDialog != null) {
			if(mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Closes the sync progress dialog on the first resume after the service was started and
		// clears the flag; without that flag a showing dialog is left open.
		if(mProgressDialog != null) {
			if (mProgressDialog.isShowing() && mStartPackageFlag) {
				hideProgressDialog();
				mStartPackageFlag = false;
			}
		}
	}
}
