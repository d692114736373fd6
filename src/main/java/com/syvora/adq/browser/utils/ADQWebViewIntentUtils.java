/*
 * Decides whether a URL leaves the web view: web, file, about, javascript and data URLs stay, and
 * anything else is parsed into an intent and started from the controller's activity.
 */
package com.syvora.adq.browser.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebView;

import com.syvora.adq.browser.BrowserController;

import java.net.URISyntaxException;

/**
 * Hands a URL that the web view can't load (tel:, sms:, a custom scheme) to the app that takes it.
 */
public class ADQWebViewIntentUtils {
    private final BrowserController mController;

    public ADQWebViewIntentUtils(BrowserController controller) {
        mController = controller;
    }

    // True only when another app was started for the URL; false leaves it to the web view.
    public boolean startActivityForUrl(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")
                || url.startsWith("about:") || url.startsWith("javascript:") || url.startsWith("data:")) {
            return false;
        }

        try {
            // Intent URIs become the intent they describe; any other scheme becomes a view intent
            // carrying the URL as its data.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector means the URL can't name one particular component;
            // with the browsable category, only activities declared as openable from links match.
            intent.setComponent(null);
            intent.setSelector(null);
            mController.getActivity().startActivity(intent);
            return true;
        } catch (URISyntaxException | ActivityNotFoundException e) {
            return false;
        }
    }
}
