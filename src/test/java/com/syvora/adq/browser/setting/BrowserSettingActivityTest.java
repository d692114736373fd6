/*
 * Checks the browser settings screen: each row either toggles a value or opens a radio dialog, and
 * the choice is saved through ADQManager or XAdsFunc and then shown in the row's label. choose()
 * opens a row's dialog, checks that the saved choice is the one marked, then picks and confirms a
 * row, so every call also checks the previous save. The custom download path runs through a picker
 * started for a result, which the tests answer by hand.
 */
package com.syvora.adq.browser.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.StartExample;
import com.syvora.adq.TestState;
import com.syvora.adq.browser.BrowserMainActivity;
import com.syvora.adq.main.ADQManager;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsFunc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserSettingActivityTest {
    private Application mApp;
    private BrowserSettingActivity mScreen;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    // The browser's menu opens the screen.
    private void open() {
        BrowserMainActivity browser = Robolectric.buildActivity(BrowserMainActivity.class, new Intent(mApp, BrowserMainActivity.class)).setup().get();
        browser.findViewById(R.id.browser_menu_settings).performClick();
        // The menu starts the screen as a plain activity, so its intent comes from the non-result
        // queue.
        mScreen = Robolectric.buildActivity(BrowserSettingActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
    }

    private String label(int id) {
        return ((TextView) mScreen.findViewById(id)).getText().toString();
    }

    // Opens a row's radio dialog, checks the stored choice is marked, picks a row and confirms.
    private void choose(int rowId, int marked, int pick) {
        mScreen.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.radio_list_dialog_list_view);
        // The marked row proves the saved value is read back when the dialog opens, not just
        // written.
        assertEquals(View.VISIBLE, list.getAdapter().getView(marked, null, list).findViewById(R.id.radio_list_dialog_select_layout).getVisibility());
        list.getAdapter().getView(pick, null, list).performClick();
        dialog.findViewById(R.id.radio_list_dialog_confirm_btn).performClick();
    }

    @Test
    public void quickBarRowTurnsTheBarOffAndOn() {
        open();
        assertEquals(mApp.getString(R.string.quick_bar_on_msg), label(R.id.settings_quick_bar_txt));

        // A click anywhere on the row toggles the bar, and a service is started with the new
        // status as an extra.
        mScreen.findViewById(R.id.setting_quick_bar_layout).performClick();
        assertFalse(ADQManager.isQuickBar(mApp));
        assertEquals(mApp.getString(R.string.quick_bar_off_msg), label(R.id.settings_quick_bar_txt));
        assertEquals(1, shadowOf(mApp).getNextStartedService().getIntExtra("extra_quick_bar_status", -1));

        ((CheckBox) mScreen.findViewById(R.id.settings_quick_bar_toggle_btn)).setChecked(true);
        assertTrue(ADQManager.isQuickBar(mApp));
        assertEquals(mApp.getString(R.string.quick_bar_on_msg), label(R.id.settings_quick_bar_txt));
        assertEquals("[Settings, Calendar, Calculator, Alarm, Camera, Browser]", StartExample.showQuickBar(mApp));
    }

    @Test
    public void eachRadioChoiceIsSavedAndItsLabelRedrawn() {
        open();
        // In the display-mode dialog, row 0 is mobile and row 1 is desktop.
        choose(R.id.browser_setting_display_mode_layout, 0, 1);
        assertEquals(ADQConstants.USER_AGENT_DESKTOP, XAdsFunc.getBrowserSettingObject(mApp).getDisplayMode());
        assertEquals(mApp.getString(R.string.browser_setting_display_mode_desktop), label(R.id.browser_setting_display_mode_sub_txt));

        // In the search-engine dialog, row 3 is expected to save Baidu and row 1 Yahoo. The second
        // call also asserts that row 3 is still marked, which proves the first save stuck.
        choose(R.id.browser_setting_search_engine_layout, 0, 3);
        assertEquals(ADQConstants.SEARCH_BAIDU, XAdsFunc.getBrowserSettingObject(mApp).getSearchEngine());
        assertEquals(mApp.getString(R.string.browser_setting_search_engine_baidu), label(R.id.setting_browser_search_engine_sub_txt));
        choose(R.id.browser_setting_search_engine_layout, 3, 1);
        assertEquals(ADQConstants.SEARCH_YAHOO, XAdsFunc.getBrowserSettingObject(mApp).getSearchEngine());

        choose(R.id.browser_setting_display_mode_layout, 1, 0);
        assertEquals(ADQConstants.USER_AGENT_MOBILE, XAdsFunc.getBrowserSettingObject(mApp).getDisplayMode());
    }

    @Test
    public void aCustomDownloadPathComesFromThePickerAndDefaultPutsItBack() {
        open();
        mScreen.findViewById(R.id.browser_setting_down_path_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.radio_list_dialog_list_view);
        // Row 1 does not save right away: it starts the path picker for a result, passing the
        // current location, the Downloads folder.
        list.getAdapter().getView(1, null, list).performClick();

        Intent picker = shadowOf(mScreen).getNextStartedActivityForResult().intent;
        assertEquals(BrowserSettingDownloadPathActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(Environment.DIRECTORY_DOWNLOADS, picker.getStringExtra("extra_key_down_location"));
        // The picker's answer is a relative path. It is saved as given, and the label shows it at
        // the end of a longer path.
        shadowOf(mScreen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_key_down_location", "Movies/mine"));
        assertEquals("Movies/mine", XAdsFunc.getBrowserSettingObject(mApp).getDownloadPath());
        assertTrue(label(R.id.browser_setting_down_path_sub_txt).endsWith("/Movies/mine"));

        // Row 1 is still marked for the custom path; picking row 0 saves the Downloads folder
        // again.
        choose(R.id.browser_setting_down_path_layout, 1, 0);
        assertEquals(Environment.DIRECTORY_DOWNLOADS, XAdsFunc.getBrowserSettingObject(mApp).getDownloadPath());
    }

    @Test
    public void theAdvancedRowOpensTheAdvancedScreen() {
        open();
        mScreen.findViewById(R.id.setting_browser_advanced_layout).performClick();
        // The advanced screen is started without a result, so its intent is found in the
        // application's started-activity queue.
        assertEquals(BrowserSettingAdvancedActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }
}
