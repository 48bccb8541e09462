/*
 * Drives Robolectric activities the way a user would, for the test classes. Every activity opened
 * through open is stored with its ActivityController, so that pauseAndResume and recreate can find
 * it later; an activity reached any other way does not work with those two methods. Each step ends
 * by running the main looper for three seconds of clock time, so that posted work, dialogs and
 * billing answers are done before a test checks the screen.
 */
package com.lorretix.rurules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.widget.ListView;
import android.widget.RadioButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** Walks the app as a user does: from the launcher, through the screens that each one starts. */
final class App {

    /**
     * Runs the main looper while moving its clock three seconds forward, so tasks posted with
     * delays up to that long also run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Keyed by the activity instance itself, which is why recreate has to move the entry to the
     * new object.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Leaves an activity and comes back to it. */
    static void pauseAndResume(Activity activity) {
        controllers.get(activity).pause().resume();
        idle();
    }

    /** Turns the screen: the activity is made anew from the state that it saved. */
    static Activity recreate(Activity activity) {
        // The controller destroys the activity and builds a new one from its saved state, so the
        // old key is removed and the new instance is stored in its place.
        ActivityController<? extends Activity> controller = controllers.remove(activity).recreate();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Opens the activity that an intent names. */
    static Activity open(Intent intent) throws Exception {
        // Only explicit intents work: an intent without a component fails here, and a class that
        // is not an Activity fails in asSubclass.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate, resume and visible, so it is
        // already on screen when returned.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Starts the launcher activity and waits for the screen that it opens. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is opened only to see which activity it starts; if it starts none,
        // launch returns null.
        Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return next(splash);
    }

    /** Opens the activity that the last one started, or null when it started none. */
    static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so calling next twice
        // for one start opens nothing the second time.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** Launches the app with these users, the first one current. */
    static MenuActivity menu(String... users) throws Exception {
        // The users are stored before launch so the menu finds them when it starts; at least one
        // name is required, or users[0] throws.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
                .putStringSet("all users", new HashSet<>(Arrays.asList(users)))
                .putString("current user", users[0]).commit();
        return (MenuActivity) launch();
    }

    /** Opens a row of the menu. */
    static Activity row(MenuActivity menu, int row) throws Exception {
        ((ListView) menu.findViewById(R.id.lv_menu)).performItemClick(null, row, row);
        // The click on the row fires the list's item listener with the row as both position and
        // id; whatever activity that starts is opened here.
        return next(menu);
    }

    /** Answers every question of a quiz, the first `wrong` ones wrongly, and opens the result. */
    static ResultActivity answer(MainActivity quiz, int wrong) throws Exception {
        // Loops over the quiz's static questionCount, so it answers as many questions as the quiz
        // asks.
        for (int q = 0; q < MainActivity.questionCount; q++) {
            // Read before the OK click, because that click moves currentQuestion on.
            String right = quiz.rightAnswers[quiz.currentQuestion];
            for (int i = 0; i < quiz.answerGroup.getChildCount(); i++) {
                RadioButton button = (RadioButton) quiz.answerGroup.getChildAt(i);
                // A visible button is chosen when "its text is the right answer" differs from
                // "this question should be wrong". With wrong = 1, question 0 gets the first
                // visible wrong answer and questions 1 onward get the right one.
                if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(right) != (q < wrong)) {
                    button.setChecked(true);
                    break;
                }
            }
            click(quiz, R.id.btn_ok);
        }
        // Returns null if the last OK started no activity.
        return (ResultActivity) next(quiz);
    }

    /** Clicks the rule button of a menu row. */
    static void ruleButton(MenuActivity menu, int row) {
        ListView rows = menu.findViewById(R.id.lv_menu);
        // Asks the adapter for a fresh view of the row instead of looking among the list's
        // laid-out children.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.ib_rule).performClick();
        idle();
    }

    /** The buy screen, reached through the help dialog of a menu row's rule button. */
    static BuyAdOffActivity buyScreen(MenuActivity menu) throws Exception {
        // Row 0's rule button shows the help dialog while help is locked, and that dialog's
        // positive button starts the buy screen.
        ruleButton(menu, 0);
        ((AlertDialog) dialog(menu, "buy dlg")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return (BuyAdOffActivity) next(menu);
    }

    /**
     * Clicks the view, then runs the looper so that any dialog, toast or started activity is ready
     * to check.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The dialog of the fragment shown under a tag, or null. */
    static Dialog dialog(Activity activity, String tag) {
        // Null also comes back for a fragment that has been found but has not created its dialog
        // yet.
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }
}
