/*
 * Replaces one method of Robolectric's WebView shadow; every other WebView behaviour comes from
 * ShadowWebView.
 */
package com.lorretix.rurules;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, but restoreState(null) does nothing, as a device's WebView does: a fragment
 * made afresh hands its WebView no saved state (robolectric.properties sets it for every run).
 */
@Implements(WebView.class)
public class NullSafeWebViewShadow extends ShadowWebView {

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        // A null bundle returns null without calling the parent, meaning no back-forward list was
        // restored; any real bundle gets Robolectric's own handling.
        return inState == null ? null : super.restoreState(inState);
    }
}
