/*
 * Checks screen layouts on a fixed 360x640 dp xhdpi screen, with native graphics so text is
 * measured as a device would. The first test inflates each screen that sits under the common title
 * bar, measures and lays it out at full screen size, and checks that the bar gets exactly its
 * dimen height and the root's second child gets all the rest. The second test builds the
 * download-path picker and checks that its title ends before the mkdir button and shows without an
 * ellipsis.
 */
package com.syvora.adq.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.TestState;
import com.syvora.adq.browser.setting.BrowserSettingDownloadPathActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// A phone screen, with text measured as the device draws it.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLayoutTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void screensUnderTheCommonTitleGiveTheRestToTheirContent() {
        DisplayMetrics screen = mApp.getResources().getDisplayMetrics();
        // At xhdpi one dp is two pixels, so the 640 dp screen is 1280 px tall. A 96 px title, for
        // example, must leave exactly 1184 px for the content.
        int titleHeight = mApp.getResources().getDimensionPixelSize(R.dimen.browser_common_title_height);
        int[] layouts = {R.layout.lay_browser_bookmark, R.layout.lay_browser_history, R.layout.lay_browser_download,
                R.layout.lay_browser_settings, R.layout.lay_browser_setting_advanced, R.layout.lay_browser_tab_manager};
        for (int layout : layouts) {
            // A parent is given only so the root's own layout params are resolved; false keeps it
            // unattached.
            ViewGroup root = (ViewGroup) LayoutInflater.from(mApp).inflate(layout, new FrameLayout(mApp), false);
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            // An explicit measure and layout at screen size stands in for a window, so getHeight()
            // returns real sizes.
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
            String name = mApp.getResources().getResourceEntryName(layout);
            // The title bar is taken to be the parent of the common title text, wherever it sits
            // in each layout.
            assertEquals(name, titleHeight, ((View) root.findViewById(R.id.common_title_txt).getParent()).getHeight());
            // Child 1 is the content under the bar, and it must fill exactly the screen height
            // minus the title height.
            assertEquals(name, screen.heightPixels - titleHeight, root.getChildAt(1).getHeight());
        }
    }

    @Test
    public void downloadPathTitleStaysClearOfItsButtons() {
        BrowserSettingDownloadPathActivity picker = Robolectric.buildActivity(BrowserSettingDownloadPathActivity.class,
                new Intent(mApp, BrowserSettingDownloadPathActivity.class)).setup().get();
        TextView title = picker.findViewById(R.id.download_path_title_txt);
        int[] titleAt = new int[2];
        int[] buttonAt = new int[2];
        title.getLocationInWindow(titleAt);
        picker.findViewById(R.id.download_path_title_mkdir_btn_layout).getLocationInWindow(buttonAt);
        // Both positions are in window coordinates, so the title's right edge must not pass the
        // button's left edge.
        assertTrue(titleAt[0] + title.getWidth() <= buttonAt[0]);
        assertEquals(mApp.getString(R.string.browser_setting_down_load_path), title.getText().toString());
        // No ellipsis on the first line means the whole title string fits.
        assertEquals(0, title.getLayout().getEllipsisCount(0));
    }
}
