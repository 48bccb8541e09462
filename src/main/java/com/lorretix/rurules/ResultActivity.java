/*
 * Scores a finished quiz from the answer arrays in the launching intent, shows the mark image,
 * error count and per-question list, and on first creation folds the mark into the current user's
 * statistics. The mark comes from the error count reduced by the chosen mark system's allowance,
 * and statistics go to the "pref" file under statKey keys, split into theme and whole tests.
 * onBackPressed returns the mark and elapsed time to the caller, first showing a loaded
 * interstitial for marks under 4.5. Banner and interstitial are set up only when
 * BuyAdOffActivity.isAdDisabled returns true.
 */
package com.lorretix.rurules;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ResultActivity extends FragmentActivity {
 LinearLayout resultContainer;

    // инициализация рекламы
    private AdView adView;
    private AdRequest adRequest;
    //ID межстраничной рекламы
    String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    // Межстраничная реклама перед возвратом в меню
    InterstitialAd interstitialAd;

    /**
     * Set in onCreate, at most 5, and returned to the caller by onBackPressed.
     */
    float mark;
    // Ключ статистики пользователя для выбранной системы оценок
    public static String statKey(String user, int markType, String key) {
        // Example: user "ученик", mark type 2 and key "whole tests count" give "ученик:2:whole
        // tests count", keeping users and mark systems apart.
        return user + ":" + markType + ":" + key;
    }

    // Возврат из результатов с передачей оценки и времени
    @Override
    public void onBackPressed() {

        // The result is set before either exit path, so the caller receives it whether back
        // finishes directly or the interstitial's close listener does.
        Intent intent = new Intent();
        intent.putExtra("elapsed time", getIntent().getDoubleExtra("elapsed time", -1));
        intent.putExtra("mark", mark);
        setResult(RESULT_OK, intent);

        // Marks below 4.5 show the interstitial when one has loaded, and its onAdClosed listener
        // then finishes; without a loaded ad, or for higher marks, back behaves normally.
        if (mark < 4.5f) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                   interstitialAd.show();
            } else {
                super.onBackPressed();
            }
            return;
        }
        super.onBackPressed();

    }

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
        setContentView(R.layout.activity_result);

        // The warning appears when the stored count is a multiple of 100: on the first result and
        // every hundredth after it.
        int resCount = getSharedPreferences("res_pref", MODE_PRIVATE).getInt("res_count", 0);
        if (resCount % 100 == 0) {
            String title = "Внимание";
            String message = getResources().getString(R.string.warning_about_quest);
            MessageDialog dialog = MessageDialog.newInstance(title, message);
            dialog.show(getSupportFragmentManager(), "warn dlg");
        }
        resCount++;

        getSharedPreferences("res_pref", MODE_PRIVATE).edit().putInt("res_count", resCount).apply();

        ListView results = (ListView) findViewById(R.id.lv_results);


        // Answers are compared index by index, and rules is compared between neighbours to tell a
        // theme test from a mixed one.
        String[] rightAnswers = getIntent().getStringArrayExtra("rigth ans");
        String[] userAnswers = getIntent().getStringArrayExtra("user ans");
        int[] questionsForResults = getIntent().getIntArrayExtra("questions for results");

        int[] rules = getIntent().getIntArrayExtra("rules id");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);// настройки - дефолтный файл preferences
        int markType = Integer.valueOf(preferences.getString("pref_mark_type", "2"));
        // выбранная система оценок; её номер вычитается из числа ошибок

        Log.d("dibil","dibil markType=" + markType);

        int wrongAnswersCount = 0; // инициализация количества ошибок 0
        boolean isThemeTest = true;
        for (int i = 0; i < rightAnswers.length; i++) { // цикл по индексам правильных ответов
            if (!rightAnswers[i].equals(userAnswers[i])) { // если правильный ответ не совпал с ответом пользователя
                wrongAnswersCount++; // прибавляется ошибка в счетчик
            }
            // isThemeTest stays true only while every question shares one rule; after one change
            // it is never rechecked.
            if (isThemeTest && i < rules.length - 1) { // пока все вопросы были по одному правилу и это не последний вопрос
                if (rules[i] == rules[i + 1]) { // если соседние вопросы по одному правилу
                    isThemeTest = true;
                } else {
                    isThemeTest = false;
                }
            }
        }

        // Example: markType = 2 and 3 errors leave 1; with 10 questions the mark is 5 * 9 / 10 = 4.5.
        // Errors up to markType give 5.
        int wrong = wrongAnswersCount - markType;
        Log.d ("wrong", "wrong="+wrong);
        if (wrong < 0) {
            wrong = 0;
        }
        Log.d ("wrong", "wrong after="+wrong);

        mark = 5 * (float)(rightAnswers.length - wrong) / (float)rightAnswers.length;

        // Statistics change only on first creation, so a rotation does not count the same test
        // twice; runs flagged "istour" are left out.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("istour", false)) {
            SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
            String currentUser = sharedPreferences.getString("current user", "ученик");

            SharedPreferences.Editor editor = sharedPreferences.edit();
            SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(this);
            int markTypeIndex = Integer.valueOf(preferences1.getString("pref_mark_type", "2"));
            // Truncation decides "tests passed": 2.9 becomes 2 and is not counted, although the
            // image below rounds it to 3.
            int n = (int) mark;
            if (n >= 3) {
                String TESTS_PASSED = "tests passed";

                int count = sharedPreferences.getInt(ResultActivity.statKey(currentUser, markTypeIndex, TESTS_PASSED), 0);
                editor.putInt(ResultActivity.statKey(currentUser, markTypeIndex, TESTS_PASSED), count + 1).apply();
            }
            if (isThemeTest) {
                float themeTestsMark = sharedPreferences.getFloat(statKey(currentUser, markTypeIndex, "mark for tests by themes"),
                        0);
                int count = sharedPreferences.getInt(statKey(currentUser, markTypeIndex, "theme tests count"), 0);
                // Running mean: a theme average of 4.0 over 3 tests plus a new 5 gives (12 + 5) /
                // 4 = 4.25, stored with the count raised to 4.
                editor.putFloat(statKey(currentUser, markTypeIndex, "mark for tests by themes"),
                        (themeTestsMark * count + mark) / (count + 1f));
                editor.apply();
                // The same editor keeps collecting edits, so this second apply writes the count.
                editor.putInt(statKey(currentUser, markTypeIndex, "theme tests count"), count + 1);
                editor.apply();
            } else {
                float wholeTestsMark = sharedPreferences.getFloat(statKey(currentUser, markTypeIndex, "mark for whole tests"),
                        0);
                int count = sharedPreferences.getInt(statKey(currentUser, markTypeIndex, "whole tests count"), 0);
                // Same running mean for whole tests; the float average keeps the division in
                // floating point although count is an int.
                editor.putFloat(statKey(currentUser, markTypeIndex, "mark for whole tests"),
                        (wholeTestsMark * count + mark) / (count + 1));
                editor.apply();
                editor.putInt(statKey(currentUser, markTypeIndex, "whole tests count"), count + 1);
                editor.apply();
            }

            Log.d("recreated", "bundle==null");
        } else {
            Log.d("recreated", "activity recreated");
        }
        Log.d ("mark","mark=" + mark);
        Log.d ("mark rounded","round mark=" + Math.round(mark));
        Log.d ("rans.length","length=" + rightAnswers.length);


        int img;
            // Rounding picks the image: 4.5 gives 5 and 2.4 gives 2; results rounding to 0 or 1
            // get the mark_1 image.
            switch (Math.round(mark)) {
                case 2:
                    img = (R.mipmap.mark_2);
                    break;
                case 3:
                    img = (R.mipmap.mark_3);
                    break;
                case 4:
                    img = (R.mipmap.mark_4);
                    break;
                case 5:
                    img = (R.mipmap.mark_5);
                    break;
                default:
                    img = (R.mipmap.mark_1);
                    break;

            }

        ((ImageView) findViewById(R.id.iv_mark)).setImageResource(img);

        ((TextView) findViewById(R.id.tv_result)).setText("Ошибок " + wrongAnswersCount + ". Оценка: ");

        results.setAdapter(new RuleAnswerAdapter(this,
                userAnswers, rightAnswers, rules, questionsForResults));

        // When isAdDisabled returns false the method ends here, leaving interstitialAd null, so
        // onBackPressed takes the plain back path.
        if (!BuyAdOffActivity.isAdDisabled(this)) {
            return;
        }
        adView = new AdView(this);
        // The banner uses MenuActivity's unit id, while the interstitial below uses this class's
        // own adUnitId field.
        adView.setAdUnitId(MenuActivity.adUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
        resultContainer = (LinearLayout) findViewById(R.id.ll_bottom);
        resultContainer.addView(adView);


        // Create an ad request.
        adRequest =
                new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId(adUnitId);

        // Closing the interstitial finishes the activity, completing the back press that showed
        // it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });

        // Set AdMob call & load
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(interstitialRequest);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // On recreation this bundle reaches onCreate as non-null, which makes it skip the
        // statistics update.
        outState.putBoolean("activity recreated", true);
        super.onSaveInstanceState(outState);
    }
}
