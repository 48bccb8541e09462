/*
 * Loads a URL from its arguments into a WebView with zoom and a wide viewport, keeping the page
 * hidden behind a progress bar until loading reports 100 percent. The WebView state is saved into
 * the fragment's state bundle and restored from it, so history and scroll position survive
 * recreation.
 */
package com.lorretix.rurules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public final class WebFragment extends Fragment {

	/**
	 * Argument key shared by newInstance and onCreateView.
	 */
	private static String fileNameKey = "filename";

	public static WebFragment newInstance(String fileName) {
		Bundle b = new Bundle();
		b.putString(fileNameKey, fileName);
		WebFragment fragment = new WebFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(com.lorretix.rurules.R.layout.weblayout, container, false);
		final ProgressBar progressBar = (ProgressBar) v
				.findViewById(com.lorretix.rurules.R.id.pb_webprogress);
		final WebView webView = (WebView) v.findViewById(com.lorretix.rurules.R.id.wv_1);
		// Hidden so a partly loaded page is not seen; onProgressChanged shows it once loading
		// completes.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Progress runs from 0 to 100; only reaching the end swaps the progress bar for
				// the page.
				if (progress >= 100) {
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}
		});
		String fileName = getArguments().getString(fileNameKey);
		// With no URL in the arguments, nothing loads, so the WebView stays invisible and the
		// progress bar keeps showing.
		if (fileName != null)
			webView.loadUrl(fileName);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		((WebView) getView().findViewById(com.lorretix.rurules.R.id.wv_1)).saveState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle bundle) {
		// Runs after onCreateView, so the view already exists and loadUrl has already been called
		// from the arguments.
		super.onViewStateRestored(bundle);
		((WebView) getView().findViewById(com.lorretix.rurules.R.id.wv_1)).restoreState(bundle);
	}

}
