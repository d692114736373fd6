/*
 * Drives the SDK start inside Robolectric the way a host app would: it creates a plain activity,
 * calls initADQ, optionally taps the approval dialog, then runs any QuickBarService start the SDK
 * asked for and prints the notification's visible text. Both printed lines come from the same
 * texts walk, once over the dialog's window and once over the inflated notification view.
 */
package com.syvora.adq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvora.adq.main.ADQManager;
import com.syvora.adq.quickbar.service.QuickBarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: does a host app's part and no more. A plain Activity calls ADQManager.initADQ with
 * the key given as -Dkey; with -Dchoice=yes or no it taps the approval dialog's button. It prints
 * what the SDK shows. Run as the README's Start section says; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Without -Dkey, the literal HOST_AGENT_KEY is passed.
        ADQManager.initADQ(host, System.getProperty("key", "HOST_AGENT_KEY"));

        // The dialog most recently created in this run; null when the SDK showed none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + (dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "none"));

        String choice = System.getProperty("choice", "");
        // With no choice given, the dialog stays open and nothing is tapped.
        if (dialog != null && !choice.isEmpty()) {
            dialog.findViewById("yes".equals(choice) ? R.id.approved_positive_btn : R.id.approved_negative_btn).performClick();
        }
        System.out.println("Quick bar: " + showQuickBar(host));
    }

    // Runs the services the SDK asked for and reads the quick bar's notification: its slot labels.
    public static String showQuickBar(Context context) {
        // Runs work posted to the main thread first, so that service starts made from it are in
        // the queue the loop drains.
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Each call takes one intent off the started-services queue; only QuickBarService intents
        // are run, and the rest are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (QuickBarService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(QuickBarService.class, started).create().startCommand(0, 1);
            }
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification bar = shadowOf(nm).getNotification(QuickBarService.mQuickBarIds);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so their text
        // views can be read.
        return bar == null ? "none" : texts(bar.contentView.apply(context, new FrameLayout(context))).toString();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Buttons are TextViews too, so their labels appear; a visible text view inside a hidden
        // group still counts, since only the view itself is checked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
