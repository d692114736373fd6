package com.syvora.adq.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;

public interface BrowserController {
    void hideActionBar();

    void updateProgress(int progressValue);

    void updateSearchBarUrlTxt(String url);

    void showActionBar();

    void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    boolean isActionBarShowing();

    void onLongPress();

    Activity getActivity();

    View getVideoLoadingProgressView();

    Bitmap getDefaultVideoPoster();
}
