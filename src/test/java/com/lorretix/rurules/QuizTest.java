/*
 * Runs quizzes from the menu, and also the result screen on its own, checking question draws,
 * marks, stored statistics and the dialogs and rule pages reached from results. result() skips the
 * quiz and opens ResultActivity with the extras a quiz would pass, with every right answer set to
 * "да", so the given answers alone decide the errors. markType writes pref_mark_type to the
 * default preferences, where the settings screen also stores it. Statistics are read back from
 * "pref" under the keys of one user and one mark system.
 */
package com.lorretix.rurules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = context.getSharedPreferences("pref", 0);

    /**
     * All tests here use one user; markType says which system's statistics a key belongs to.
     */
    private static String key(int markType, String name) {
        return ResultActivity.statKey("аня", markType, name);
    }

    private static View resultRow(ResultActivity result, int row) {
        ListView rows = result.findViewById(R.id.lv_results);
        return rows.getAdapter().getView(row, null, rows);
    }

    /** A result for these answers and rules, as the quiz hands them on. */
    private ResultActivity result(String[] user, int... rules) throws Exception {
        // Statistics go to the current user, so that user is set before the screen opens.
        pref.edit().putString("current user", "аня").commit();
        String[] right = new String[rules.length];
        java.util.Arrays.fill(right, "да");
        // The extra keys must match the quiz's exactly, rigth ans included; every question id is
        // 0, so the rows differ only in their rule.
        return (ResultActivity) App.open(new Intent(context, ResultActivity.class)
                .putExtra("rigth ans", right).putExtra("user ans", user)
                .putExtra("rules id", rules).putExtra("questions for results", new int[rules.length]));
    }

    private void markType(String type) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_mark_type", type).commit();
    }

    /**
     * Set.add returns false for a repeat, so a rule and question pair drawn twice fails the test.
     */
    private static void assertPairsDiffer(MainActivity quiz) {
        Set<String> pairs = new HashSet<>();
        for (int i = 0; i < MainActivity.questionCount; i++) {
            assertTrue(pairs.add(quiz.ruleArrayIds[i] + ":" + quiz.questionIds[i]));
        }
    }

    @Test
    public void themeTestAsksSevenQuestionsOfItsSectionAndWantsAChoice() throws Exception {
        MainActivity quiz = (MainActivity) App.row(App.menu("аня"), 1);
        assertEquals(7, MainActivity.questionCount);
        // Menu row 1 is section 1, so every question comes from rule array 1.
        for (int rule : quiz.ruleArrayIds) assertEquals(1, rule);
        assertPairsDiffer(quiz);
        assertEquals("Вопрос №1", ((TextView) quiz.findViewById(R.id.tv_current_quest)).getText().toString());

        // OK with no answer checked is refused, and the quiz stays on question 0.
        App.click(quiz, R.id.btn_ok);
        assertEquals("сделайте выбор!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, quiz.currentQuestion);

        // The screen turns 2 s into the quiz (the quiz times itself by the real clock): those 2 s
        // still count, so the time reported is more than the time since the turn.
        Thread.sleep(2000);
        long turned = System.nanoTime();
        quiz = (MainActivity) App.recreate(quiz);
        ResultActivity result = App.answer(quiz, 0);
        double sinceTurn = (System.nanoTime() - turned) / 1e9;
        // The elapsed time extra is compared in seconds, against the nanoTime difference divided
        // by 1e9.
        assertTrue(result.getIntent().getDoubleExtra("elapsed time", 0) > sinceTurn);
    }

    @Test
    public void wholeTestDrawsNoWordsOrLabelsAndNoPairTwice() throws Exception {
        MenuActivity menu = App.menu("аня");
        // Five new quizzes are drawn from the same menu, and each is checked the same way.
        for (int run = 0; run < 5; run++) {
            MainActivity quiz = (MainActivity) App.row(menu, MenuActivity.wholeTestsPosition);
            assertEquals(7, MainActivity.questionCount);
            for (int rule : quiz.ruleArrayIds) {
                // Compared by reference: sections holds the words and labels arrays themselves, so
                // != finds them by identity.
                assertTrue(SpellingRuleTexts.sections[rule] != SpellingRuleTexts.words);
                assertTrue(SpellingRuleTexts.sections[rule] != SpellingRuleTexts.labels);
            }
            assertPairsDiffer(quiz);
        }
    }

    @Test
    public void punctuationTestShowsPromptAndTextOfFourQuestions() throws Exception {
        MainActivity quiz = (MainActivity) App.row(App.menu("аня"), MenuActivity.punctuationPosition);
        assertEquals(4, MainActivity.questionCount);
        // Each punctuation entry is a prompt and a text joined by an underscore; the prompt goes
        // where other quizzes show the question number.
        String[] question = context.getResources().getStringArray(R.array.ponctuation1)[quiz.questionIds[0]].split("_");
        assertEquals(question[0], ((TextView) quiz.findViewById(R.id.tv_current_quest)).getText().toString());
        assertEquals(question[1], ((TextView) quiz.findViewById(R.id.tv_current)).getText().toString());

        // Killed in the background and restored in a new process, where the count starts at 7 again.
        MainActivity.questionCount = 7;
        quiz = (MainActivity) App.recreate(quiz);
        assertEquals(question[1], ((TextView) quiz.findViewById(R.id.tv_current)).getText().toString());
        View row = resultRow(App.answer(quiz, 0), 0);
        // Punctuation rows have no rule button and show the question's text rather than its
        // prompt.
        assertEquals(View.GONE, row.findViewById(R.id.ib_rule).getVisibility());
        assertEquals(question[1], ((TextView) row.findViewById(R.id.tv_question)).getText().toString());
    }

    @Test
    public void resultShowsErrorsMarkAndRowsAndStoresATheme() throws Exception {
        MenuActivity menu = App.menu("аня");
        // One wrong answer, and the default system 2 forgives two errors, so the mark stays 5; the
        // first row is red and the other six are green.
        ResultActivity result = App.answer((MainActivity) App.row(menu, 0), 1);
        assertNotNull(App.dialog(result, "warn dlg"));
        assertEquals("Ошибок 1. Оценка: ", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        assertEquals(R.mipmap.mark_5, shadowOf(((ImageView) result.findViewById(R.id.iv_mark)).getDrawable()).getCreatedFromResId());
        assertEquals(7, ((ListView) result.findViewById(R.id.lv_results)).getAdapter().getCount());
        assertEquals(Color.RED, ((TextView) resultRow(result, 0).findViewById(R.id.tv_user_answer)).getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) resultRow(result, 1).findViewById(R.id.tv_user_answer)).getCurrentTextColor());

        assertEquals(1, pref.getInt(key(2, "theme tests count"), 0));
        assertEquals(5f, pref.getFloat(key(2, "mark for tests by themes"), 0), 0.001);
        // A mark of 5 counts as passed; the pass line is tested below.
        assertEquals(1, pref.getInt(key(2, "tests passed"), 0));
        assertEquals(0, pref.getInt(key(2, "whole tests count"), 0));

        // A second result in the same run shows no warning dialog.
        assertNull(App.dialog(App.answer((MainActivity) App.row(menu, 0), 0), "warn dlg"));
    }

    @Test
    public void ruleOpensFromAResultRowAndAsAPageForItsSection() throws Exception {
        MenuActivity menu = App.menu("аня");
        ResultActivity result = App.answer((MainActivity) App.row(menu, 0), 0);
        resultRow(result, 0).findViewById(R.id.ib_rule).performClick();
        Activity rule = App.next(result);
        assertTrue(((TextView) rule.findViewById(R.id.tv_rule)).getText().toString().startsWith("Безударные гласные в корне"));

        // indexOf uses equals, which for arrays is identity, so it finds the words section itself.
        int words = java.util.Arrays.asList(SpellingRuleTexts.sections).indexOf(SpellingRuleTexts.words);
        result = App.answer((MainActivity) App.row(menu, words), 0);
        resultRow(result, 0).findViewById(R.id.ib_rule).performClick();
        // The words section's rule opens a web page screen with words.html instead of the text
        // rule screen.
        Activity web = App.next(result);
        assertEquals("words.html", web.getIntent().getStringExtra("webfilename"));
        assertNotNull(web.findViewById(R.id.wv_1));
    }

    @Test
    public void menuRuleButtonShowsHelpDialogWhileHelpIsLocked() throws Exception {
        MenuActivity menu = App.menu("аня");
        App.ruleButton(menu, 0);
        AlertDialog help = (AlertDialog) App.dialog(menu, "buy dlg");
        // The negative button closes the help dialog without starting anything; buyScreen then
        // takes the positive path.
        help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertFalse(help.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        assertTrue(App.buyScreen(menu) instanceof BuyAdOffActivity);
    }

    @Test
    public void statisticsScreenShowsTheUsersMeans() throws Exception {
        // Three theme tests at 4 and one whole test at 5 give (3·4 + 5) / 4 = 4.25 over 4 tests,
        // and 3 passed of 4 is 75%.
        pref.edit().putInt(key(2, "theme tests count"), 3).putFloat(key(2, "mark for tests by themes"), 4f)
                .putInt(key(2, "whole tests count"), 1).putFloat(key(2, "mark for whole tests"), 5f)
                .putInt(key(2, "tests passed"), 3).commit();
        MenuActivity menu = App.menu("аня");
        App.click(menu, R.id.ib_view_stat);
        Activity stat = App.next(menu);
        assertEquals("4", ((TextView) stat.findViewById(R.id.tv_stat_tests_count)).getText().toString());
        assertEquals(String.format("%.1f", 4.25f), ((TextView) stat.findViewById(R.id.tv_stat_mean_mark)).getText().toString());
        assertEquals("3 (" + String.format("%.1f", 75f) + "%)", ((TextView) stat.findViewById(R.id.tv_stat_tests_passed)).getText().toString());
    }

    @Test
    public void strictMarkSystemFromSettingsForgivesNoErrorAndKeepsItsOwnStatistics() throws Exception {
        MenuActivity menu = App.menu("аня");
        App.click(menu, R.id.ib_settings);
        android.preference.PreferenceActivity settings = (android.preference.PreferenceActivity) App.next(menu);
        ((ListPreference) settings.findPreference("pref_mark_type")).setValue("0");

        ResultActivity result = App.answer((MainActivity) App.row(menu, 0), 1);
        // System 0 forgives nothing: one error in seven gives 5·6/7, about 4.29, stored under
        // system 0 keys while the system 2 keys stay absent.
        assertEquals(5f * 6 / 7, result.mark, 0.001);
        assertEquals(5f * 6 / 7, pref.getFloat(key(0, "mark for tests by themes"), 0), 0.001);
        assertFalse(pref.contains(key(2, "theme tests count")));
    }

    @Test
    public void markForgivesAsManyErrorsAsTheSystemNumberAndPassesFromThree() throws Exception {
        // Seven answers with three wrong. The mark is 5 times the share counted right once as many
        // errors as the system number are forgiven: system 1 gives 5·5/7, about 3.57, and passes;
        // system 0 gives 5·4/7, about 2.86, and does not.
        String[] threeWrong = {"нет", "нет", "нет", "да", "да", "да", "да"};
        markType("1");
        assertEquals(5f * 5 / 7, result(threeWrong, 0, 0, 0, 0, 0, 0, 0).mark, 0.001);
        assertEquals(1, pref.getInt(key(1, "tests passed"), 0));
        markType("0");
        assertEquals(5f * 4 / 7, result(threeWrong, 0, 0, 0, 0, 0, 0, 0).mark, 0.001);
        assertEquals(0, pref.getInt(key(0, "tests passed"), 0));
        markType("2");
        // System 2 forgives both errors out of three, so the mark is the full 5.
        assertEquals(5f, result(new String[] {"нет", "нет", "да"}, 0, 0, 0).mark, 0.001);
    }

    @Test
    public void mixedRulesCountAsAWholeTestAndMarksAverage() throws Exception {
        // Rules 0, 0, 1, 1 mix sections, so this counts as a whole test: four errors less two
        // forgiven give 5·2/4 = 2.5; the next, all right, gives 5, for a mean of 3.75.
        result(new String[] {"нет", "нет", "нет", "нет"}, 0, 0, 1, 1);
        result(new String[] {"да", "да", "да", "да"}, 1, 0, 0, 0);
        assertEquals(2, pref.getInt(key(2, "whole tests count"), 0));
        assertEquals((5f * 2 / 4 + 5f) / 2, pref.getFloat(key(2, "mark for whole tests"), 0), 0.001);
        // All three questions share rule 2, so these count as theme tests: 5 and then 5·2/3, about
        // 3.33, for a mean of about 4.17.
        result(new String[] {"да", "да", "да"}, 2, 2, 2);
        result(new String[] {"нет", "нет", "нет"}, 2, 2, 2);
        assertEquals(2, pref.getInt(key(2, "theme tests count"), 0));
        assertEquals((5f + 5f * 2 / 3) / 2, pref.getFloat(key(2, "mark for tests by themes"), 0), 0.001);
    }

    @Test
    public void warningShowsOnEveryHundredthResult() throws Exception {
        // The count is preset in its own res_pref file; at 100 the next result shows the warning
        // and the one after it does not.
        context.getSharedPreferences("res_pref", 0).edit().putInt("res_count", 100).commit();
        assertNotNull(App.dialog(result(new String[] {"да"}, 0), "warn dlg"));
        assertNull(App.dialog(result(new String[] {"да"}, 0), "warn dlg"));
    }
}
