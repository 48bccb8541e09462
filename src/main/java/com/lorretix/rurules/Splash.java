/*
 * Plays entry animations on the version text and the logo, then opens MenuActivity and finishes
 * itself when the version text animation ends, so the splash screen does not stay on the back
 * stack.
 */
package com.lorretix.rurules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class Splash extends Activity {
	/**
	 * Kept as a field so onPause can stop the version text animation.
	 */
	TextView versionText;
	ImageView logoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		versionText = (TextView)findViewById(R.id.tv_splash_version);
		logoView = (ImageView)findViewById(R.id.iv); 
		AnimationUtils.loadAnimation(this, R.anim.anim1);
		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.anim2);
		Animation animscale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		versionText.startAnimation(anim2);
		logoView.startAnimation(animscale);
		
		anim2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Navigation depends on anim2 only, so its duration sets how long the splash
				// screen shows, whatever the logo animation does.
				Intent intent = new Intent(Splash.this, MenuActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		versionText.clearAnimation();
	}
}
