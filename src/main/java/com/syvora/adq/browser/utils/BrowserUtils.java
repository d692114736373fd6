/*
 * Static helpers for joining strings, converting dp to pixels and building a mail intent.
 */
package com.syvora.adq.browser.utils;

import android.content.Context;
import android.content.Intent;

public class BrowserUtils {

    // Joins the parts with the separator between them; "" for none.
    public static String arrayJoin(String separator, String[] parts) {
        StringBuilder sb = new StringBuilder();
        // A separator goes before every part but the first, so {"a","b","c"} with ", " gives "a,
        // b, c"; a null element appends "null".
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    public static int convertToDensityPixels(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // A mail app's compose screen for a mailto: link.
    public static Intent newEmailIntent(Context context, String to, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc);
        // The mail MIME type narrows the offered apps to those that take mail.
        intent.setType("message/rfc822");
        return intent;
    }
}
