/*
 * Holds one quick-bar entry: drawable and string resource IDs plus the action run when the entry
 * is chosen.
 */
package com.syvora.adq.quickbar;

import android.app.Activity;

import com.syvora.adq.R;

public class CustomQuickBarObject {

    /**
     * Called with the current activity and a package name; the entries built in
     * CustomQuickBarConfig launch an app through QuickBarActionManager.
     */
    public interface QuickBarAction {
        public void setQuickBarActionListener(Activity act, String pkgName);
    }

    /**
     * Icon and text default to the first entry's resources; the action stays null until
     * setQuickBarAction is called.
     */
    private int quickBarIcon = R.drawable.quick_bar_icon_1;
    private int quickBarText = R.string.quick_bar_icon_1;

    private QuickBarAction quickBarAction;

    public QuickBarAction getQuickBarAction() {
        return quickBarAction;
    }

    public int getQuickBarIcon() {
        return quickBarIcon;
    }

    public int getQuickBarText() {
        return quickBarText;
    }

    public void setQuickBarAction(QuickBarAction quickBarAction) {
        this.quickBarAction = quickBarAction;
    }

    public void setQuickBarIcon(int quickBarIcon) {
        this.quickBarIcon = quickBarIcon;
    }

    public void setQuickBarText(int quickBarText) {
        this.quickBarText = quickBarText;
    }
}
