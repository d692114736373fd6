/*
 * Title-less activity that launches the quick bar slot named by an intent extra, both when created
 * and when a new intent reaches it. onCreate loads the saved slot list and builds the
 * QuickBarActionManager before calling startPackage, which needs both. A slot holding a package
 * name opens that app, and a slot without one opens a fixed default action for its number. The
 * activity finishes itself when nothing was launched or launching threw. onDestroy asks the item
 * manager to clear its references and drops the local list and manager.
 */
package com.syvora.adq.quickbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

import com.syvora.adq.utils.ADQConstants;

public class QuickBarUserController extends Activity {
    private ArrayList<QuickBarItemObject> mQuickBarArrayList = null;
    private QuickBarActionManager mQuickBarActionManager = null;

    /**
     * Linear search returning the first item with that number, or null; the list must already be
     * loaded by onCreate.
     */
    private QuickBarItemObject getQuickBarItemObject(int itemNo) {
        for (int i = 0; i < this.mQuickBarArrayList.size(); i++) {
            if (this.mQuickBarArrayList.get(i).getItemNumber() == itemNo) {
                return this.mQuickBarArrayList.get(i);
            }
        }

        return null;
    }

    // Launches the selected quick bar item; finishes only when nothing was started.
    private void startPackage(final Intent intent) {
        try {
            if (intent != null) {
                // A missing extra gives -1, which matches no case and ends in finish().
                int itemNo = intent.getIntExtra(ADQConstants.EXTRA_USER_QUICK_BAR_NUMBER, -1);

                QuickBarItemObject itemInfo = null;

                // Slots 1 to 4 each have a fallback: 1 calendar, 2 calculator, 3 alarm, 4 camera,
                // each with its own constant. For example, number 3 with an empty package name
                // calls startAlarm with QUICK_BAR_004.
                switch (itemNo) {
                    case 1:
                        itemInfo = this.getQuickBarItemObject(1);

                        if (itemInfo != null) {
                            String pkgNm = itemInfo.getPackageName();
                            if (pkgNm != null && !pkgNm.isEmpty()) {
                                this.mQuickBarActionManager.startActionPkgNmae(this, pkgNm, itemInfo.getAppName());
                            } else {
                                this.mQuickBarActionManager.startCalendar(this, ADQConstants.QUICK_BAR_002);
                            }
                            // Returning here skips the finish() below, so the activity is left
                            // open after a launch.
                            return;
                        }
                        break;
                    case 2:
                        itemInfo = this.getQuickBarItemObject(2);

                        if (itemInfo != null) {
                            String pkgNm = itemInfo.getPackageName();
                            if (pkgNm != null && !pkgNm.isEmpty()) {
                                this.mQuickBarActionManager.startActionPkgNmae(this, pkgNm, itemInfo.getAppName());
                            } else {
                                this.mQuickBarActionManager.startCalculator(this, ADQConstants.QUICK_BAR_003);
                            }
                            return;
                        }
                        break;
                    case 3:
                        itemInfo = this.getQuickBarItemObject(3);

                        if (itemInfo != null) {
                            String pkgNm = itemInfo.getPackageName();
                            if (pkgNm != null && !pkgNm.isEmpty()) {
                                this.mQuickBarActionManager.startActionPkgNmae(this, pkgNm, itemInfo.getAppName());
                            } else {
                                this.mQuickBarActionManager.startAlarm(this, ADQConstants.QUICK_BAR_004);
                            }
                            return;
                        }
                        break;
                    case 4:
                        itemInfo = this.getQuickBarItemObject(4);

                        if (itemInfo != null) {
                            String pkgNm = itemInfo.getPackageName();
                            if (pkgNm != null && !pkgNm.isEmpty()) {
                                this.mQuickBarActionManager.startActionPkgNmae(this, pkgNm, itemInfo.getAppName());
                            } else {
                                this.mQuickBarActionManager.startCamera(this, ADQConstants.QUICK_BAR_005);
                            }
                            return;
                        }
                        break;
                }
            }

            // Reached for numbers outside 1 to 4 or for a slot number absent from the saved list.
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The cast needs the manager to return an ArrayList at run time, and this call sits
        // outside any try.
        this.mQuickBarArrayList = (ArrayList<QuickBarItemObject>) QuickBarItemManager.getInstance(this).getQuickBarList();

        this.mQuickBarActionManager = new QuickBarActionManager();

        this.startPackage(getIntent());
    }

    @Override
    public void onDestroy() {
        // Called before the local fields are released.
        QuickBarItemManager.getInstance(this).cleearReferences();

        if (this.mQuickBarActionManager != null) {
            this.mQuickBarActionManager = null;
        }

        if (this.mQuickBarArrayList != null) {
            this.mQuickBarArrayList.clear();
            this.mQuickBarArrayList = null;
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Launches again with the list loaded in onCreate, not a freshly read one.
        this.startPackage(intent);
    }
}
