/*
 * Decides, for each address the web view is about to load, whether the page loads in place or goes
 * to another app. The bridge client gets first refusal, then http and https load in the view, and
 * any other scheme becomes a view intent. Two optional listeners, one of each kind, are called
 * back: one after each finished page, one when no app accepts an intent. Setting a listener
 * replaces the previous one, and null turns the callback off.
 */
package com.solreren.fruitcircleintl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * The bridge's page client that also reports a finished page, and opens links of other apps
 * (e.g. fb://) outside the web view, reporting when no app can open them.
 */
public class CustomWebViewClient extends BridgeWebViewClient {

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    public interface OnStartIntentListener {
        void onFailed();
    }

    private OnPageFinishedListener onPageFinishedListener;
    private OnStartIntentListener onStartIntentListener;

    public CustomWebViewClient(BridgeWebView webView) {
        super(webView);
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        onPageFinishedListener = listener;
    }

    public void setOnStartIntentListener(OnStartIntentListener listener) {
        onStartIntentListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bridge's own page-finished work runs before the listener, so the listener sees a
        // page the bridge has already handled.
        if (onPageFinishedListener != null) {
            onPageFinishedListener.onPageFinished();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // If the bridge client consumes the address, nothing else runs.
        if (super.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // New-task flag lets the start work even when the view's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (onStartIntentListener != null) {
                onStartIntentListener.onFailed();
            }
        }
        // True even after a failed start, so the web view never tries to load a non-web scheme
        // itself.
        return true;
    }
}
