/*
 * Shows the first string of one rule section as HTML, chosen by the "rule id" extra, with a banner
 * below when ads apply, and closes itself as soon as it leaves the foreground.
 */
package com.lorretix.rurules;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class RuleActivity extends Activity {
    // инициализация рекламы
    private AdView adView;
    private AdRequest adRequest;
    LinearLayout ruleAdContainer;


    @Override
    protected void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        int ruleId = getIntent().getIntExtra("rule id", -1);
        // An id outside the sections array, including the -1 default for a missing extra, finishes
        // the screen instead of indexing out of bounds.
        if (ruleId < 0 || ruleId >= SpellingRuleTexts.sections.length) {
            finish();
        } else {
            ((TextView) findViewById(R.id.tv_rule)).setText(Html.fromHtml(SpellingRuleTexts.sections[ruleId][0]));
        }

        // The banner is built only when BuyAdOffActivity.isAdDisabled returns true; onDestroy
        // releases it.
        if (!BuyAdOffActivity.isAdDisabled(this)) {
            return;
        }
        // Banner ad
        adView = new AdView(this);
        adView.setAdUnitId(MenuActivity.adUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
        ruleAdContainer = (LinearLayout) findViewById(R.id.ll_rule_ad);
        ruleAdContainer.addView(adView);


        // Create an ad request.
        adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    // Экран правила закрывается, как только уходит с переднего плана
    @Override
    protected void onPause() {
        super.onPause(); // приостанавливает работу активити
        finish(); // закрывает активити
    }
}
