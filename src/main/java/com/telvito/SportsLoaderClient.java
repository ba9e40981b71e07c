/*
 * Hides a loading view once the WebView has finished a page, and handles a crashed or killed
 * renderer by hiding the loader, detaching the WebView from its parent and destroying it.
 */
package com.telvito;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SportsLoaderClient extends WebViewClient {
    /**
     * May be null; each callback checks it before hiding it.
     */
    private final View loader;

    public SportsLoaderClient(View loader) {
        this.loader = loader;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }
        if (view != null) {
            try {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                // A WebView whose renderer is gone cannot be used again, so it is destroyed after
                // being removed from the layout.
                view.destroy();
            } catch (Throwable ignored) {
                // Failures while tearing down the crashed view are ignored.
            }
        }
        // Returning true tells the WebView framework that the app handled the loss, so the app
        // process is not killed.
        return true;
    }
}
