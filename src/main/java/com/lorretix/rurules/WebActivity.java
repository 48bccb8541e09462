package com.lorretix.rurules;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;

/**
 * Shows one bundled asset page, named by the "webfilename" extra, in a WebFragment.
 */
public class WebActivity extends android.support.v7.app.b {

	private e_2 adView;
	private c_2 adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String webFileName = getIntent().getStringExtra("webfilename");
		setContentView(R.layout.activity_web);

		// Only on first creation; after recreation the fragment is restored, and adding it again
		// would duplicate it.
		if (savedInstanceState == null) {
			c().a().a(WebFragment.newInstance("file:///android_asset/"+ webFileName)).a();
		}
		// ads
		if (BuyAdOffActivity.isAdDisabled(this)) {
			adView = new e_2(this);
			adView.setAdUnitId(MenuActivity.adUnitId);
			adView.setAdSize(d_2.g);
			LinearLayout ll_ad = (LinearLayout)findViewById(R.id.ll_rule_ad);
			ll_ad.addView(adView);
			adRequest = new c_2.a().a();
			adView.a(adRequest);
		}

	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.c();
		super.onDestroy();
	}
}
