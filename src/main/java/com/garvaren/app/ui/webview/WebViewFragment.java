package com.garvaren.app.ui.webview;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.garvaren.app.R;

public abstract class WebViewFragment extends Fragment {
    public static final String BASE_URL = "file:///android_asset/";
    public static final String HOME_URL = BASE_URL + "home.html";
    public static final String LOADING_URL = BASE_URL + "loading.html";
    /**
     * setMediaPlaybackRequiresUserGesture first exists at API 17, so calling it on older devices
     * would fail.
     */
    public static final int MEDIA_GESTURE_SETTINGS_MIN_SDK_LEVEL = 17;

    protected WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web_view, container, false);
        // Stays null if the layout lacks mainWebView, which is why each use below is guarded;
        // getWebView then returns null too.
        webView = root.findViewById(R.id.mainWebView);

        if (webView != null) {
            if (webView.getSettings() != null) {
                // only set media gesture settings if SDK is 17 and above
                if (Build.VERSION.SDK_INT >= MEDIA_GESTURE_SETTINGS_MIN_SDK_LEVEL)
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            // Zero is the fully transparent color int, so whatever lies behind the WebView shows
            // through until a page paints.
            webView.setBackgroundColor(0);
        }

        return root;
    }

    public WebView getWebView() {
        return webView;
    }
}
