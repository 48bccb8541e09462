/*
 * Drives the app's screens under Robolectric through App's helpers and reads the "pref" file
 * directly. The tournament test checks that the leaderboard stays shut until one whole test is
 * counted. It then signs in, plays a tournament quiz, feeds the result back by hand and checks the
 * score the stubbed leaderboard shows. The ads test checks each screen's banner and the
 * interstitial shown on going back from a result.
 */
package com.lorretix.rurules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TournamentAndAdsTest {

    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);

    @Test
    public void tournamentNeedsAWholeTestThenSubmitsItsScoreWithoutStoringIt() throws Exception {
        MenuActivity menu = App.menu("аня");
        App.click(menu, R.id.ib_to_leader_activity);
        // No whole test is stored yet, so the button only raises the needs_tests dialog and starts
        // no activity.
        assertNotNull(App.dialog(menu, "needs_tests"));
        assertEquals(null, shadowOf(menu).getNextStartedActivity());

        String wholeCount = ResultActivity.statKey("аня", 2, "whole tests count");
        // One finished whole test for this user is what lets the next click open the leaderboard,
        // and commit writes it at once.
        pref.edit().putInt(wholeCount, 1).commit();
        App.click(menu, R.id.ib_to_leader_activity);
        LeaderBoardViewActivity leader = (LeaderBoardViewActivity) App.next(menu);
        ((CheckBox) leader.findViewById(R.id.chb_stay_sign)).setChecked(true);
        App.click(leader, R.id.sign_in_button);
        assertEquals(View.VISIBLE, leader.findViewById(R.id.ib_go_leaderboard).getVisibility());
        assertTrue(pref.getBoolean("is user sign always", false));

        App.click(leader, R.id.ib_go_leaderboard);
        Intent start = shadowOf(leader).peekNextStartedActivity();
        assertTrue(start.getBooleanExtra("istour", false));
        ResultActivity result = App.answer((MainActivity) App.next(leader), 0);
        // Robolectric passes no result back by itself. The test takes the code and intent that the
        // finished ResultActivity set, hands them to the leaderboard, then idles so the work it
        // posted runs.
        result.onBackPressed();
        Intent data = shadowOf(result).getResultIntent();
        shadowOf(leader).receiveResult(start, shadowOf(result).getResultCode(), data);
        App.idle();
        // This rebuilds the expected score in float. For example, mark 1 and elapsed time 80 give
        // 1 + 1 - 80 / 160 = 1.5, so the board must show 1500.
        float score = (float) (data.getFloatExtra("mark", 0) + 1 - data.getDoubleExtra("elapsed time", 0) / 160);
        // A tournament run leaves the stored counts alone: the whole-test count stays at the
        // seeded 1 and no theme count is written.
        assertEquals(1, pref.getInt(wholeCount, 0));
        assertFalse(pref.contains(ResultActivity.statKey("аня", 2, "theme tests count")));

        App.click(leader, R.id.btn_show_results);
        Intent board = shadowOf(leader).getNextStartedActivity();
        // The stub leaderboard echoes its best score as an extra, which exposes what the app
        // submitted.
        assertEquals("rating_soft", board.getStringExtra("leaderboard id"));
        assertEquals((long) (score * 1000), board.getLongExtra("best score", 0));

        App.click(leader, R.id.sign_out_button);
        assertEquals(View.VISIBLE, leader.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, leader.findViewById(R.id.btn_show_results).getVisibility());
    }

    @Test
    public void bannersShowWhileAdsAreOnAndAPoorResultShowsAnInterstitialOnBack() throws Exception {
        MainActivity quiz = (MainActivity) App.row(App.menu("аня"), 0);
        assertTrue(((ViewGroup) quiz.findViewById(R.id.ll_main_ad)).getChildAt(0) instanceof AdView);
        ResultActivity result = App.answer(quiz, 7);
        assertTrue(((ViewGroup) result.findViewById(R.id.ll_bottom)).getChildAt(0) instanceof AdView);
        // The stub loads at once, so the ad is ready. On back, the stub shows the ad and closes it
        // at once, which leaves it unloaded and the result screen finishing.
        assertTrue(result.interstitialAd.isLoaded());
        result.onBackPressed();
        assertFalse(result.interstitialAd.isLoaded());
        assertTrue(result.isFinishing());

        // Rule and web screens are opened directly by Intent, and both hold their banner in
        // ll_rule_ad.
        Activity rule = App.open(new Intent(result, RuleActivity.class).putExtra("rule id", 0));
        assertTrue(((ViewGroup) rule.findViewById(R.id.ll_rule_ad)).getChildAt(0) instanceof AdView);
        Activity web = App.open(new Intent(result, WebActivity.class).putExtra("webfilename", "words.html"));
        assertTrue(((ViewGroup) web.findViewById(R.id.ll_rule_ad)).getChildAt(0) instanceof AdView);
    }
}
