/*
 * Loads the saved entries into mQuickBarArrayList and draws their icons into four slot views,
 * while ReqInstallAppTask lists launcher apps, newest install first, in a grid. Tapping a slot
 * removes its entry and records its number in mRemoveItemArrayList, and addQuickBar fills the
 * lowest recorded number. These two lists are the state shared by every edit method, and they
 * reach the manager only on save. Reset swaps in the manager's defaults; reset and a successful
 * save both finish by asking QuickBarService to redraw the bar.
 */
package com.syvora.adq.quickbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.syvora.adq.R;
import com.syvora.adq.ad.AdView;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Settings screen for the four quick bar slots. Edits stay in memory until save, which persists
 * the list and then starts QuickBarService. Reset saves the defaults and redraws the bar at once.
 */
public class QuickBarSettingActivity extends Activity {

    /**
     *
     * Ad
     */
    private AdView mAdView;

    /**
     *
     * install app
     */
    private ArrayList<ResolveInfo> mInstallAppArrayList;
    private GridView mInstallAppGridView;
    private QuickBarSettingAdapter mInstallAdapter;

    /**
     *
     * Quick Bar View
     */
    private ImageView mQuickBarItem_01;
    private ImageView mQuickBarItem_02;
    private ImageView mQuickBarItem_03;
    private ImageView mQuickBarItem_04;

    private View mQuickBarRemoveIcon_01;
    private View mQuickBarRemoveIcon_02;
    private View mQuickBarRemoveIcon_03;
    private View mQuickBarRemoveIcon_04;
    /**
     *
     * asyncTask
     */
    private ReqInstallAppTask mReqInstallAppTask;
    /**
     *
     * layout
     */
    private RelativeLayout mProgressLayout;

    /**
     *
     * Quick Bar item arraylist
     */
    private final ArrayList<QuickBarItemObject> mQuickBarArrayList = new ArrayList<>();
    /**
     * Slot numbers freed by removals and not yet refilled; addQuickBar takes the lowest one.
     */
    private final ArrayList<Integer> mRemoveItemArrayList = new ArrayList<>();

    /**
     *
     * Layout Type
     */
    private final int TYPE_PROGRESS = 0;
    private final int TYPE_NORMAL = 1;

    /***
     * Shows either the progress layout or the app grid
     * @param type
     */
    private void changeLayout(int type) {
        // Both views are hidden first so that exactly one is visible afterward; any type other
        // than TYPE_PROGRESS shows the grid.
        mProgressLayout.setVisibility(View.GONE);
        mInstallAppGridView.setVisibility(View.GONE);


        if (type == TYPE_PROGRESS) {
            mProgressLayout.setVisibility(View.VISIBLE);
        } else {
            mInstallAppGridView.setVisibility(View.VISIBLE);
        }
    }
    /***
     * get install app data
     */
    private void getInstallAppData() {
        // A running load is cancelled before another starts, so only the newest task can deliver
        // its list.
        if (mReqInstallAppTask != null) {
            mReqInstallAppTask.cancel(true);
            mReqInstallAppTask = null;
        }
        // The thread pool executor runs the task alongside other AsyncTasks instead of queuing it
        // on the serial executor. The cast is needed because executeOnExecutor returns the base
        // AsyncTask type.
        mReqInstallAppTask = (ReqInstallAppTask) new ReqInstallAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /***
     *
     * @return launcher app list
     */
    private ArrayList<ResolveInfo> getLauncherAppList() {
        ArrayList <ResolveInfo>list = null;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // queryIntentActivities returns a List, so the cast sits inside the try along with the
            // query. If either throws, null is returned; if only sorting throws, the list comes
            // back in query order.
            list = (ArrayList<ResolveInfo>) getPackageManager().queryIntentActivities(intent, 0);
            Collections.sort(list, new DescAppInsTimeComparator(this));
        } catch (Exception e){

        }

        return list;
    }
    /**
     * Sorts apps by first install time, newest first
     */
    public static class DescAppInsTimeComparator
            implements Comparator<ResolveInfo> {
        private final Context context;

        public DescAppInsTimeComparator(Context applicationContext) {
            context = applicationContext;
        }

        @Override
        public int compare(ResolveInfo a, ResolveInfo b) {
            long aTime, bTime;
            // Example: a first installed at 100 and b at 200 gives Long.compare(200, 100) > 0, so
            // b sorts before a. If either package is not found, the pair counts as equal.
            try {
                aTime = context.getPackageManager()
                        .getPackageInfo(a.activityInfo.applicationInfo.packageName, 0).firstInstallTime;
                bTime = context.getPackageManager()
                        .getPackageInfo(b.activityInfo.applicationInfo.packageName, 0).firstInstallTime;
                return Long.compare(bTime, aTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
    /**
     * Loads the launcher app list in the background
     */
    @SuppressLint("StaticFieldLeak")
    public class ReqInstallAppTask extends AsyncTask<Void, Void, Void> {

        private ReqInstallAppTask() {}

        @Override
        public void onPreExecute() {
            // Runs on the main thread before the background work, so the progress layout shows
            // while apps load.
            changeLayout(TYPE_PROGRESS);
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            // Runs off the main thread; the field reaches the adapter only in onPostExecute, back
            // on the main thread.
            mInstallAppArrayList = getLauncherAppList();
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Skipped if the task was cancelled, since AsyncTask then calls onCancelled instead of
            // onPostExecute.
            mInstallAdapter.update(mInstallAppArrayList);
            changeLayout(TYPE_NORMAL);
        }
    }

    /***
     * Loads the saved quick bar items
     */
    private void getQuickBarList() {
        try {
            // Appends to the in-memory list and then draws each slot. Any exception is swallowed,
            // so a failure here leaves slots undrawn without stopping onCreate.
            mQuickBarArrayList.addAll(QuickBarItemManager.getInstance(this).getQuickBarArrayList());
            setQuickBarDefaultIcon();
        } catch (Exception e){

        }
    }

    /***
     * set RemoveItem View
     */
    private final View.OnClickListener mQuickBarRemoveItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Each slot layout maps to its slot number; removeQuickBar changes nothing if no entry
            // holds that slot.
            if (v.getId() == R.id.quick_bar_setting_item_layout_1) {
                removeQuickBar(1);
            } else if (v.getId() == R.id.quick_bar_setting_item_layout_2) {
                removeQuickBar(2);
            } else if (v.getId() == R.id.quick_bar_setting_item_layout_3) {
                removeQuickBar(3);
            } else if (v.getId() == R.id.quick_bar_setting_item_layout_4) {
                removeQuickBar(4);
            }
        }
    };

    // Starts QuickBarService with status 2, which redraws the bar from the saved list.
    private void redrawQuickBar() {
        Intent quickBarServiceIntent = new Intent(getApplicationContext(), QuickBarService.class);
        quickBarServiceIntent.putExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_UPDATE);
        getApplicationContext().startService(quickBarServiceIntent);
    }

    /***
     * QuickBar Event Listener
     */
    private final View.OnClickListener mQuickBarEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.quick_bar_setting_reset_btn_layout) {
                // Both lists are cleared before the defaults load, so no slot stays marked free
                // from earlier removals.
                mQuickBarArrayList.clear();
                mRemoveItemArrayList.clear();
                mQuickBarArrayList.addAll(QuickBarItemManager.getInstance(getApplicationContext()).initDefaultQuickBar());
                setQuickBarDefaultIcon();

                // The defaults are saved at once, so the bar is redrawn from them as after a save.
                redrawQuickBar();
            } else if (v.getId() == R.id.quick_bar_setting_save_btn_layout) {
                // Saving needs all four slots filled; with three or fewer entries a toast is shown
                // and nothing is stored.
                if (!isQuickBarEmptyItem()) {
                    if (QuickBarItemManager.getInstance(getApplicationContext())
                            .setQuickBarList(new QuickBarListObject(mQuickBarArrayList))) {
                        XAdsCustomToast.showToast(
                                getApplicationContext(), R.string.quick_bar_setting_save_success_msg);

                        mInstallAdapter.notifyDataSetChanged();
                        redrawQuickBar();

                    }else{
                        XAdsCustomToast.showToast(
                                getApplicationContext(), R.string.quick_bar_setting_save_fail_msg);
                    }
                } else {
                    XAdsCustomToast.showToast(
                            getApplicationContext(), R.string.quick_bar_setting_empty_msg);
                }
            }
        }
    };

    /***
     * Add QuickBar
     * @param pkgName
     * @param appName
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void addQuickBar(String pkgName, String appName) {

        int itemNumber = getQuickBarEmptyItemNumber();
        // -1 means no slot is free, so the pick is ignored; otherwise the lowest freed slot is
        // taken.
        if (itemNumber > 0) {
            QuickBarItemObject quickBarItemObject = new QuickBarItemObject(itemNumber, pkgName, appName);
            mQuickBarArrayList.add(quickBarItemObject);
            // The cast to Object makes remove() drop the value, not the element at that index.
            // With free slots [2, 4] and itemNumber 2, remove(2) as an index would throw on a
            // two-element list.
            mRemoveItemArrayList.remove((Object) itemNumber);

            Drawable appIconDrawable = null;
            try{
                // Any failure to load the app icon leaves it null, and the default quick bar icon
                // is used instead.
                appIconDrawable = getPackageManager().getApplicationIcon(pkgName);
            }catch (Exception e){}

            if (appIconDrawable == null){
                appIconDrawable = getResources().getDrawable(R.drawable.quick_bar_default_icon);
            }

            // Shows the icon and the slot's remove badge, then refreshes the grid against the
            // changed list.
            updateAddItem(itemNumber, appIconDrawable);
            mInstallAdapter.notifyDataSetChanged();

        }
    }
    /***
     * Sets the icon of every quick bar item
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setQuickBarDefaultIcon(){

        for (QuickBarItemObject quickBarItemObject : mQuickBarArrayList) {

            Drawable icon = null;
            // A package name takes priority; only entries with a null or empty one fall back to
            // the keyword.
            if (quickBarItemObject.getPackageName()!= null && !quickBarItemObject.getPackageName().isEmpty()){
                try{
                    icon = getPackageManager().getApplicationIcon(quickBarItemObject.getPackageName());
                }catch (Exception e){}
                if (icon == null){
                    icon = getResources().getDrawable(R.drawable.quick_bar_default_icon);
                }
            } else {
                // A keyword that matches none of the four cases leaves icon null, which clears
                // that slot's image.
                switch (quickBarItemObject.getKeyword()) {
                    case "alarm":
                        icon = getResources().getDrawable(R.drawable.quick_bar_icon_4);
                        break;
                    case "calculator":
                        icon = getResources().getDrawable(R.drawable.quick_bar_icon_3);
                        break;
                    case "camera":
                        icon = getResources().getDrawable(R.drawable.quick_bar_icon_5);
                        break;
                    case "calendar":
                        icon = getResources().getDrawable(R.drawable.quick_bar_icon_2);
                        break;
                }
            }


            // Item numbers outside 1 to 4 draw nothing.
            if (quickBarItemObject.getItemNumber() == 1) {
                mQuickBarItem_01.setImageDrawable(icon);
            } else if (quickBarItemObject.getItemNumber() == 2) {
                mQuickBarItem_02.setImageDrawable(icon);
            } else if (quickBarItemObject.getItemNumber() == 3) {
                mQuickBarItem_03.setImageDrawable(icon);
            } else if (quickBarItemObject.getItemNumber() == 4) {
                mQuickBarItem_04.setImageDrawable(icon);
            }
        }
        // All four remove badges are shown whatever the list holds.
        mQuickBarRemoveIcon_01.setVisibility(View.VISIBLE);
        mQuickBarRemoveIcon_02.setVisibility(View.VISIBLE);
        mQuickBarRemoveIcon_03.setVisibility(View.VISIBLE);
        mQuickBarRemoveIcon_04.setVisibility(View.VISIBLE);
        mInstallAdapter.notifyDataSetChanged();
    }

    /***
     * get QuickBar Empty Item Number
     * @return item number
     */
    public int getQuickBarEmptyItemNumber() {
        if (mRemoveItemArrayList.size() > 0) {
            // Sorting makes slots refill lowest first. Example: removing slot 3 and then slot 1
            // gives [3, 1], which sorts to [1, 3], so 1 is returned. The number stays in the list
            // until addQuickBar removes it.
            Collections.sort(mRemoveItemArrayList);
            return mRemoveItemArrayList.get(0);
        } else {
            return -1;
        }
    }

    /***
     * get Current Item Number
     * @param packageName
     * @return item number
     */
    public int getCurrentItemNumber(String packageName) {
        for (QuickBarItemObject quickBarItemObject : mQuickBarArrayList) {
            // Returns the slot of the first entry with this exact package name, or -1 if none
            // matches.
            if (quickBarItemObject.getPackageName().equals(packageName)) {
                return quickBarItemObject.getItemNumber();
            }
        }
        return -1;
    }

    /***
     *
     * @return Is QuickBarEmptyItem
     */
    public boolean isQuickBarEmptyItem() {
        // True when fewer than four entries are held, so at least one slot is empty.
        return mQuickBarArrayList.size() <= 3;
    }

    /***
     *
     * @param packageName
     * @return Is Already Selected
     */
    public boolean isAlreadySelectedItem(String packageName) {
        for (QuickBarItemObject quickBar : mQuickBarArrayList) {
            // Matches on the exact package name of any held entry.
            if (quickBar.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /***
     * Removes the quick bar item in the given slot
     * @param itemNumber
     */
    public void removeQuickBar(int itemNumber) {
        for (QuickBarItemObject quickBar : mQuickBarArrayList) {
            if (quickBar.getItemNumber() == itemNumber) {
                // The loop breaks right after removing, because going on with a for-each over a
                // list just changed throws ConcurrentModificationException. The freed number is
                // then recorded for addQuickBar to reuse.
                mQuickBarArrayList.remove(quickBar);
                mRemoveItemArrayList.add(itemNumber);
                updateRemoveItem(itemNumber);
                break;
            }
        }
    }

    /***
     * Shows the icon in the given slot
     * @param itemNumber
     * @param icon
     */
    private void updateAddItem(int itemNumber, Drawable icon) {
        // Numbers outside 1 to 4 match no case and change nothing.
        switch (itemNumber) {
            case 1:
                mQuickBarItem_01.setImageDrawable(icon);
                mQuickBarRemoveIcon_01.setVisibility(View.VISIBLE);
                break;
            case 2:
                mQuickBarItem_02.setImageDrawable(icon);
                mQuickBarRemoveIcon_02.setVisibility(View.VISIBLE);
                break;
            case 3:
                mQuickBarItem_03.setImageDrawable(icon);
                mQuickBarRemoveIcon_03.setVisibility(View.VISIBLE);
                break;
            case 4:
                mQuickBarItem_04.setImageDrawable(icon);
                mQuickBarRemoveIcon_04.setVisibility(View.VISIBLE);
                break;
        }
    }

    /***
     * Clears the given slot
     * @param itemNumber
     */
    private void updateRemoveItem(int itemNumber) {
        // Clears the image and hides the remove badge, so the slot reads as empty until
        // addQuickBar fills it again.
        switch (itemNumber) {
            case 1:
                mQuickBarItem_01.setImageDrawable(null);
                mQuickBarRemoveIcon_01.setVisibility(View.GONE);
                break;
            case 2:
                mQuickBarItem_02.setImageDrawable(null);
                mQuickBarRemoveIcon_02.setVisibility(View.GONE);
                break;
            case 3:
                mQuickBarItem_03.setImageDrawable(null);
                mQuickBarRemoveIcon_03.setVisibility(View.GONE);
                break;
            case 4:
                mQuickBarItem_04.setImageDrawable(null);
                mQuickBarRemoveIcon_04.setVisibility(View.GONE);
                break;
        }

        mInstallAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_quickbar_setting);

        setStatusBar();
        setAd();
        // setLayout must run before getQuickBarList draws icons and before the task's onPreExecute
        // calls changeLayout, since both use the views and the adapter it binds.
        setLayout();
        /**
         *
         * Get Quick Bar List
         */
        getQuickBarList();
        /***
         * get install app data
         */
        getInstallAppData();
    }

    /***
     * set layout
     */
    private void setLayout(){
        mInstallAppGridView = findViewById(R.id.quick_bar_install_app_list_view);
        mProgressLayout = findViewById(R.id.quick_bar_progress_layout);

        // The grid starts with an empty list; the background task later passes the loaded one to
        // the adapter through update.
        mInstallAppArrayList = new ArrayList<>();
        mInstallAdapter = new QuickBarSettingAdapter(this, mInstallAppArrayList);
        mInstallAppGridView.setAdapter(mInstallAdapter);

        /**
         * quickbar
         */
        mQuickBarItem_01 = findViewById(R.id.quick_bar_settings_icon_1);
        mQuickBarItem_02 = findViewById(R.id.quick_bar_settings_icon_2);
        mQuickBarItem_03 = findViewById(R.id.quick_bar_settings_icon_3);
        mQuickBarItem_04 = findViewById(R.id.quick_bar_settings_icon_4);
        /**
         * quickbar remove icon
         */
        mQuickBarRemoveIcon_01 = findViewById(R.id.quick_bar_settings_remove_icon_1);
        mQuickBarRemoveIcon_02 = findViewById(R.id.quick_bar_settings_remove_icon_2);
        mQuickBarRemoveIcon_03 = findViewById(R.id.quick_bar_settings_remove_icon_3);
        mQuickBarRemoveIcon_04 = findViewById(R.id.quick_bar_settings_remove_icon_4);
        /**
         * quickbar layout
         */
        findViewById(R.id.quick_bar_setting_item_layout_1).setOnClickListener(mQuickBarRemoveItemListener);
        findViewById(R.id.quick_bar_setting_item_layout_2).setOnClickListener(mQuickBarRemoveItemListener);
        findViewById(R.id.quick_bar_setting_item_layout_3).setOnClickListener(mQuickBarRemoveItemListener);
        findViewById(R.id.quick_bar_setting_item_layout_4).setOnClickListener(mQuickBarRemoveItemListener);
        /**
         * quick bar save & reset button
         */
        findViewById(R.id.quick_bar_setting_save_btn_layout).setOnClickListener(mQuickBarEventListener);
        findViewById(R.id.quick_bar_setting_reset_btn_layout).setOnClickListener(mQuickBarEventListener);
    }

    /***
     * ad
     */
    private void setAd(){
        mAdView = findViewById(R.id.XAds_AD_Banner);
        mAdView.requestAdView();
    }

    /***
     * set status bar
     */
    private void setStatusBar(){
        Window window = getWindow();
        if (window != null){
            window.setStatusBarColor(
                    getResources().getColor(R.color.xads_main_color));
            // The navigation bar color and the light-navigation flag are set only on API 26 and
            // up, where that flag exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and it is resumed after super.onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null){
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Cancelling the load keeps onPostExecute from touching the adapter and views after the
        // activity is gone.
        if (mReqInstallAppTask != null) {
            mReqInstallAppTask.cancel(true);
            mReqInstallAppTask = null;
        }
        QuickBarItemManager.getInstance(this).cleearReferences();
        super.onDestroy();
    }
}
