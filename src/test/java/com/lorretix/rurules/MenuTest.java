/*
 * Runs the menu screen in Robolectric and checks its rows, the user dialogs, the per-user
 * statistics summary, the back-button dialogs and the promo block. Users and statistics are
 * written straight into the "pref" preferences before App.menu launches the app, and the tests
 * read them back from there after clicking. Statistic keys come from ResultActivity.statKey, built
 * from a user, a mark system number and a name. This lets a test set or check one user's figures
 * under one mark system on their own.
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
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * The same preference file that App.menu writes users to; the menu keeps the current user and
     * the statistics here.
     */
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);

    /**
     * Types a name and presses OK, then runs the looper so that a refusal toast or the dialog's
     * dismissal has already happened.
     */
    private static void name(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.ed_newuser)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
        App.idle();
    }

    @Test
    public void splashOpensMenuWithASectionRowEachAndTheTwoTests() throws Exception {
        Activity menu = App.launch();
        assertTrue(menu instanceof MenuActivity);
        ListView rows = menu.findViewById(R.id.lv_menu);
        // There is one row per section, then the whole test at index sections and punctuation at
        // sections + 1; with 10 sections, for example, the list has 12 rows.
        int sections = SpellingRuleTexts.sections.length;
        assertEquals(sections + 2, rows.getAdapter().getCount());
        assertEquals("Безударные гласные в корне", rows.getAdapter().getItem(0));
        assertEquals("Общий тест", rows.getAdapter().getItem(sections));
        assertEquals("Пунктуация", rows.getAdapter().getItem(sections + 1));
    }

    @Test
    public void firstStartAsksForAUserAndRefusesAnEmptyName() throws Exception {
        // Each test starts with empty preferences, so there is no user yet and the menu opens the
        // user dialog on its own.
        Activity menu = App.launch();
        Dialog dialog = App.dialog(menu, "user dialog");
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled and has no Cancel button, so the first user can only
        // close it by giving a name.
        assertFalse(((android.app.DialogFragment) menu.getFragmentManager().findFragmentByTag("user dialog")).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals("ученик", ((EditText) dialog.findViewById(R.id.ed_newuser)).getText().toString());

        // A name made of one space is refused and the dialog stays open, so the next name goes
        // into the same dialog.
        name(dialog, " ");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Имя должно содержать буквы"));
        assertTrue(dialog.isShowing());

        name(dialog, "ученик");
        assertFalse(dialog.isShowing());
        assertEquals("ученик", pref.getString("current user", ""));
        assertEquals("ученик", ((Spinner) menu.findViewById(R.id.sp_userpick)).getSelectedItem());
    }

    @Test
    public void addedUserBecomesCurrentAndATakenNameIsRefused() throws Exception {
        MenuActivity menu = App.menu("аня");
        App.click(menu, R.id.ib_add_newuser);
        Dialog dialog = App.dialog(menu, "user dialog");
        // A user added from the menu gets a visible Cancel button, unlike the first-start dialog.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());

        // A name already in the stored users is refused, and the dialog stays open for another
        // try.
        name(dialog, "аня");
        assertEquals("Имя уже занято, попробуйте другое!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name(dialog, "боря");
        assertFalse(dialog.isShowing());
        assertEquals("боря", pref.getString("current user", ""));
        assertEquals(2, ((Spinner) menu.findViewById(R.id.sp_userpick)).getCount());
    }

    @Test
    public void pickedUserShowsMeanMarkAndTestCount() throws Exception {
        // Stores figures for one user under mark system 2: two theme tests averaging 4 and one
        // whole test marked 5. The summary weights each average by its count: (2·4 + 1·5) / 3 =
        // 13/3, about 4.3, over 3 tests.
        pref.edit().putInt(ResultActivity.statKey("аня", 2, "theme tests count"), 2)
                .putFloat(ResultActivity.statKey("аня", 2, "mark for tests by themes"), 4f)
                .putInt(ResultActivity.statKey("аня", 2, "whole tests count"), 1)
                .putFloat(ResultActivity.statKey("аня", 2, "mark for whole tests"), 5f).commit();
        // The first user listed has no statistics and is current, so the summary starts out with
        // no data.
        MenuActivity menu = App.menu("боря", "аня");
        TextView mark = menu.findViewById(R.id.tv_short_stat_mark);
        assertEquals("нет данных", mark.getText().toString());

        Spinner spinner = menu.findViewById(R.id.sp_userpick);
        // Selecting the position that the adapter gives for the name fires the spinner's listener
        // once the looper runs, which makes that user current.
        spinner.setSelection(((android.widget.ArrayAdapter<String>) spinner.getAdapter()).getPosition("аня"));
        App.idle();
        assertEquals("аня", pref.getString("current user", ""));
        assertEquals(String.format("%.1f", 13f / 3), mark.getText().toString());
        assertEquals("/3", ((TextView) menu.findViewById(R.id.tv_short_stat_count)).getText().toString());
        // 13/3 of 5 is 13/15 of the way from red to green.
        int colour = mark.getCurrentTextColor();
        // Red falls and green rises with the mark: 255·2/15 = 34 for red and 255·13/15 = 221 for
        // green, each allowed to be off by 1 for rounding.
        assertEquals(255 * 2 / 15, Color.red(colour), 1);
        assertEquals(255 * 13 / 15, Color.green(colour), 1);
        assertEquals(0, Color.blue(colour));
    }

    @Test
    public void deletingRemovesTheUserAndStatisticsOfTheMarkSystemButNeverTheLast() throws Exception {
        // No mark system is set; the deletion removes the system 2 entry but keeps the system 1
        // entry, so only the statistics of the mark system in use go with the user.
        pref.edit().putInt(ResultActivity.statKey("аня", 2, "tests passed"), 3)
                .putInt(ResultActivity.statKey("аня", 1, "tests passed"), 4).commit();
        MenuActivity menu = App.menu("аня", "боря");
        App.click(menu, R.id.ib_delete_user);
        Dialog dialog = App.dialog(menu, "delete user dialog");
        assertEquals("Удалить пользователя аня?", ((TextView) dialog.findViewById(R.id.tv_dlg_title)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        App.idle();

        // The deleted user was current, so the remaining user takes its place.
        assertEquals("боря", pref.getString("current user", ""));
        assertFalse(pref.contains(ResultActivity.statKey("аня", 2, "tests passed")));
        assertEquals(4, pref.getInt(ResultActivity.statKey("аня", 1, "tests passed"), 0));
        assertEquals(1, ((Spinner) menu.findViewById(R.id.sp_userpick)).getCount());

        // With only one user left, pressing delete is refused with a toast.
        App.click(menu, R.id.ib_delete_user);
        assertEquals("Нельзя удалить всех пользователей!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToExitOrAfterThreeGoodLaunchesToReview() throws Exception {
        MenuActivity menu = App.menu("аня");
        menu.onBackPressed();
        App.idle();
        // The exit dialog is found under the tag jhjhj; its positive button finishes the menu.
        AlertDialog exit = (AlertDialog) App.dialog(menu, "jhjhj");
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(menu.isFinishing());

        // Before the next launch, the launch count is overwritten with 2 and one whole test marked
        // 4.5 is stored; with these values, back offers the review dialog instead of the exit one.
        pref.edit().putInt("launch count", 2)
                .putInt(ResultActivity.statKey("аня", 2, "whole tests count"), 1)
                .putFloat(ResultActivity.statKey("аня", 2, "mark for whole tests"), 4.5f).commit();
        menu = App.menu("аня");
        menu.onBackPressed();
        App.idle();
        AlertDialog review = (AlertDialog) App.dialog(menu, "review dialog");
        assertNotNull(review);
        // The neutral button stores a positive "rdlg last show" in the separate "prefs" file, and
        // after that back shows the exit dialog again.
        review.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        App.idle();
        assertTrue(menu.getSharedPreferences("prefs", 0).getLong("rdlg last show", 0) > 0);

        menu.onBackPressed();
        App.idle();
        assertNotNull(App.dialog(menu, "jhjhj"));
    }

    @Test
    public void promoClickOffersItsStorePage() throws Exception {
        MenuActivity menu = App.menu("аня");
        ViewGroup promo = menu.findViewById(R.id.ll_menu_ad);
        Map<String, String> pages = new HashMap<>();
        pages.put(menu.getString(R.string.tictacgame), "com.example.tictactoe");
        pages.put(menu.getString(R.string.bullsgame), "com.example.guessff");
        pages.put(menu.getString(R.string.rebuses), "com.example.rebus");
        pages.put(menu.getString(R.string.ad_chem_title), "com.example.chemistry");
        pages.put(menu.getString(R.string.ad_math_title), "com.example.mathematics");
        pages.put(menu.getString(R.string.ad_seabattle_title), "com.example.seabattle");
        Set<String> seen = new HashSet<>();
        // The promo block is chosen again on every resume, so the loop runs 100 rounds and must
        // have met all six titles by the end.
        for (int i = 0; i < 100; i++) {
            App.pauseAndResume(menu);
            View block = promo.getChildAt(0);
            // Rounds that show no block or an AdView have nothing to click and are skipped.
            if (block == null || block instanceof AdView) {
                continue;
            }
            // An app block keeps its title in its first child, and that title is the key into
            // pages.
            String title = ((TextView) ((ViewGroup) block).getChildAt(0)).getText().toString();
            block.performClick();
            Intent chooser = shadowOf(menu).getNextStartedActivity();
            assertNotNull(title, chooser);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // Only the end of the data URI, details?id= plus the package, is checked, so any
            // scheme and host are accepted.
            assertTrue(page.getDataString().endsWith("details?id=" + pages.get(title)));
            // Getting null here shows that the click started exactly one activity, the chooser.
            assertNull(shadowOf(menu).getNextStartedActivity());
            seen.add(title);
        }
        // Equal sets mean every promo was seen and no title outside the map appeared.
        assertEquals(pages.keySet(), seen);
    }
}
