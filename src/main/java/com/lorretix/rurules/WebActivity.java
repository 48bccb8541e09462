/*
 * Shows a bundled HTML file from the app assets, named by the "webfilename" extra, in a
 * WebFragment. A banner ad is built and loaded below it only when BuyAdOffActivity.isAdDisabled
 * returns true.
 */
package com.lorretix.rurules;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class WebActivity extends ActionBarActivity {

	private AdView adView;
	private AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String webFileName = getIntent().getStringExtra("webfilename");
		setContentView(R.layout.activity_web);

		// Adds the fragment only on first creation; after recreation the fragment manager restores
		// the existing one, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, WebFragment.newInstance("file:///android_asset/"+ webFileName)).commit();
		}
		// ads
		if (BuyAdOffActivity.isAdDisabled(this)) {
			adView = new AdView(this);
			adView.setAdUnitId(MenuActivity.adUnitId);
			adView.setAdSize(AdSize.SMART_BANNER);
			LinearLayout ll_ad = (LinearLayout)findViewById(R.id.ll_rule_ad);
			ll_ad.addView(adView);
			adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

	}

	@Override
	protected void onDestroy() {
		// adView stays null when no banner was built, hence the check.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
}
