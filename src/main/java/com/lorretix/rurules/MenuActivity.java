/*
 * Shows the main menu of rule sections plus the whole-test and punctuation rows, a spinner of
 * stored users with a short mark summary, and a rotating promo or banner. Users and per-user
 * statistics live in the "pref" SharedPreferences file under keys built by ResultActivity.statKey,
 * and the mark system index comes from the default preferences. onCreate builds the list and sets
 * the static positions, onResume picks a promo and refreshes the spinner, and the spinner listener
 * recomputes averageMark, which onBackPressed later reads to choose a dialog. The dialogs call
 * back through the listener interfaces to refresh users, exit or open the purchase screen.
 */
package com.lorretix.rurules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements the listener interfaces of the dialogs it shows, so each dialog reports its outcome
 * back into this activity.
 */
public class MenuActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
        DeleteUserDialog.DeleteUserListener,
        ExitDialog.ExitListener, NewUserDialog.NewUserListener, HelpDialog.HelpDialogListener {

    // инициализация рекламы
    private AdView adView;
    private AdRequest adRequest;
    //ID баннера
    public static String adUnitId =	"YOUR_BANNER_AD_UNIT_ID";
    public static String encodedKey = "yzN/0uVcrjcEZlkygtP8j6TXbau7xBsUtxb7fed8u71JUmBZISNVZG0SKJR++KzNxdSKGB+z68NawNYzK6DQif7C4cGKL+zyrkA+q8DRHR7oSHYkek6HE/Mr1unMLjDUCFNW+B7IsQ8o9JXPvIp61o50WP+HPoocSPjeJrpSjI6QK4B10gi+ThAJqNRiQObGBtaDssx3Kb7xjGkIC2qDdTKf7q0+XKc8XmD7qZMJxdvqFhZGi4FP98zdF7YDDYS24d10vqrnE39RB+prigq07gpHQp/SjMRnKQwqe1+GKigqMT1ZXtkbCDLQIDAQAB";
    /**
     * Promo index drawn in onResume, from 0 to 7; onClick reads it to open the store page that
     * matches the promo on screen.
     */
    private int adIndex;


    /**
     * Row index of the whole test, equal to the number of rule sections; it stays 0 until onCreate
     * sets it, and onItemClick compares each click against it.
     */
    public static int wholeTestsPosition;
    /**
     * Index of the punctuation entry, one past wholeTestsPosition once onCreate has run. Set at load
     * too, as a quiz or result restored in a new process reads it before any menu is made.
     */
    public static int punctuationPosition = SpellingRuleTexts.sections.length + 1;
    /**
     * Filled by the spinner listener: the count view shows "/" plus the number of tests, the mark
     * view the average or a no-data text.
     */
    TextView shortStatCountView;
    TextView shortStatMarkView;
    /**
     * Weighted average of the selected user's theme and whole-test marks, recomputed on each
     * spinner selection; onBackPressed reads it, and it stays 0 until a selection fires.
     */
    float averageMark = 0;
    /**
     * Set in onResume from the default preferences; the rule buttons in MenuAdapter read it on
     * each tap to choose between the rule text and HelpDialog.
     */
    boolean helpOn = false;


    // Обновление списка пользователей и краткой статистики выбранного пользователя
    private void populateUserSpinner() {
        final Spinner spinner = (Spinner) findViewById(R.id.sp_userpick);

        // The spinner lists the "all users" string set in the set's iteration order, which a Set
        // does not fix.
        Set<String> set = getSharedPreferences("pref", MODE_PRIVATE)
                .getStringSet("all users", new HashSet<String>());

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);

        String selectedUser = getSharedPreferences("pref", MODE_PRIVATE).getString("current user", "ученик");

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(set);
        spinner.setAdapter(adapter);
        // Selects the stored current user, with "ученик" as the fallback name when none is stored.
        spinner.setSelection(adapter.getPosition(selectedUser));

        // The listener is attached only on the first call; later calls from onResume and
        // onUsersChanged only replace the adapter and selection and keep the same listener.
        if(spinner.getOnItemSelectedListener() == null) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
                    spinner.setSelection(pos);
                    // Each selection is saved as "current user", so other screens that read that
                    // key follow the spinner.
                    prefs.edit().putString("current user", spinner.getItemAtPosition(pos).toString()).apply();

                    String currentUser = spinner.getItemAtPosition(pos).toString();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MenuActivity.this);
                    // The mark system index is stored as a string and parsed here; it becomes part
                    // of every statistics key, so each mark system keeps its own totals.
                    int markTypeIndex = Integer.valueOf(preferences.getString("pref_mark_type", "2"));

                    // Keys look like "ученик:2:mark for tests by themes", as built by
                    // ResultActivity.statKey.
                    float themeTestsMark = prefs.getFloat(ResultActivity.statKey(currentUser, markTypeIndex, "mark for tests by themes"),0);
                    float wholeTestsMark = prefs.getFloat(ResultActivity.statKey(currentUser, markTypeIndex, "mark for whole tests"), 0);
                    int themeTestsCount = prefs.getInt(ResultActivity.statKey(currentUser, markTypeIndex, "theme tests count"), 0);
                    int wholeTestsCount = prefs.getInt(ResultActivity.statKey(currentUser, markTypeIndex, "whole tests count"), 0);

                    int totalCount = themeTestsCount + wholeTestsCount;
                    // Weights each stored average by its test count. Example: 2 theme tests
                    // averaging 4.0 and 3 whole tests averaging 5.0 give (8 + 15) / 5 = 4.6; with
                    // no tests the result is 0 instead of a division by zero.
                    averageMark = (totalCount == 0) ? 0 : (themeTestsCount * themeTestsMark + wholeTestsMark * wholeTestsCount) / totalCount;

                    if (totalCount > 0) {
                        shortStatMarkView.setText(String.format("%.1f", averageMark));
                        shortStatCountView.setText("/" + totalCount);
                    } else {
                        shortStatCountView.setText("");

                        shortStatMarkView.setText("нет данных");
                    }

                    // The red channel falls and the green channel rises as the mark increases from 0 to 5.
                    shortStatMarkView.setTextColor(Color.argb(255, (int) (255f * (5 - averageMark) / 5), (int) (255f * averageMark / 5), 0));

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }


    }

    // Обновление списка пользователей
    @Override
    public void onUsersChanged() {
        // Called by the user dialogs after a user is added or deleted, so the spinner shows the
        // changed set.
        populateUserSpinner();
    }

    @Override
    public void onHelpDeclined(DialogFragment dialog) {
        dialog.dismiss();
    }

    // Выход из программы
    @Override
    public void onExitConfirmed() {
        finish();
    }

    // Переход к покупке
    @Override
    public void onHelpAccepted() {
        startActivity(new Intent(this, BuyAdOffActivity.class));
    }


    @Override
    public void onBackPressed() {
        // The exit dialog is shown while the app has been launched fewer than 3 times or the last
        // computed average is below 4; only otherwise can ReviewDialog appear.
        if (getSharedPreferences("pref", MODE_PRIVATE).getInt("launch count", 0) < 3 || averageMark < 4f) {
            new ExitDialog().show(getSupportFragmentManager(), "jhjhj");
        } else {
            ConnectivityManager cm =
                    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();

            // These two values come from a file named "prefs", separate from the "pref" file used
            // elsewhere in this class.
            SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
            boolean isReview = sharedPreferences.getBoolean("is review", false);
            // With no stored time, Long.MIN_VALUE plus 60000 stays far below the current time, so
            // the one-minute check below does not block.
            long lastShow = sharedPreferences.getLong("rdlg last show", Long.MIN_VALUE);


            // ReviewDialog needs all three: the "is review" flag unset, at least one minute since
            // "rdlg last show", and a connected network; failing any one shows the exit dialog.
            if (isReview || lastShow + 60000L >= System.currentTimeMillis() || !isConnected) {
                new ExitDialog().show(getSupportFragmentManager(), "jhjhj");
            } else {
                new ReviewDialog().show(getSupportFragmentManager(), "review dialog");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);// устанавливает разметку из файла activity_menu.xml

        // An empty current user means no user exists yet: the new-user dialog is offered, and the
        // spinner is filled later by onResume.
        if(getSharedPreferences("pref", MODE_PRIVATE).getString("current user", "").equals("")) {
            // On recreation the fragment manager restores the open dialog itself, so a new one is
            // created only on a fresh start.
            if(savedInstanceState == null) {
                NewUserDialog.newInstance(true).show(getSupportFragmentManager(), "user dialog");
            }

        } else {
            populateUserSpinner();
        }
        // The launch count grows on every onCreate, recreations included, and is written
        // synchronously with commit.
        int launches = getSharedPreferences("pref", MODE_PRIVATE).getInt("launch count", 0);
        launches++;
        getSharedPreferences("pref", MODE_PRIVATE).edit().putInt("launch count", launches).commit();

        shortStatCountView = (TextView) findViewById(R.id.tv_short_stat_count);
        shortStatMarkView = (TextView) findViewById(R.id.tv_short_stat_mark);

        shortStatCountView.setText("");
        shortStatMarkView.setText("");

        ListView menu = (ListView) findViewById(R.id.lv_menu);
        // Example: with 10 rule sections the list holds 12 rows, rules at 0 to 9, the whole test
        // at 10 and punctuation at 11.
        String[] sections = new String[SpellingRuleTexts.sections.length + 2]; //основных разделов правил + весь тест + пунктуация
        for (int k = 0; k < SpellingRuleTexts.sections.length; k++) {
            // Each row label is the text before the first colon of the section's first string.
            sections[k] = SpellingRuleTexts.sections[k][0].split(":")[0]; //первые части разделов правил
        }
        wholeTestsPosition = SpellingRuleTexts.sections.length;
        sections[wholeTestsPosition] = getResources().getString(R.string.theme_whole);
        punctuationPosition = SpellingRuleTexts.sections.length + 1;
        sections[punctuationPosition] = getResources().getString(R.string.theme_ponctuation);


        menu.setAdapter(new MenuAdapter(this, sections)); //правила для menu из массива sections
        menu.setOnItemClickListener(this); //нажатие на пункт вызывает пункт OnItemClick

    }

    @Override
    protected void onDestroy() {

        // Releases the banner if onResume built one.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }
    // Обрабатывает нажатие на пункт меню и передаёт MainActivity номер раздела
    // Для общего теста передаётся "-1"
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // MainActivity gets the clicked row as "array id", with -1 for the whole test; the
        // punctuation row passes its own index, one past the whole test.
        Intent intent = new Intent(this, MainActivity.class);

        if (i == wholeTestsPosition) {
            intent.putExtra("array id", -1);
        } else {
            intent.putExtra("array id", i); // порядковый номер раздела, на который нажали
        }

        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_menu_ad);

        // Clears the promo of the previous resume so promos do not pile up in the slot.
        layout.removeAllViews();

        //ad
        adIndex = (int) (8 * Math.random());
        // Math.random() is below 1, so adIndex runs from 0 to 7 with equal odds; 0 to 6 inflate a
        // promo layout and 7 falls to the banner case.
        switch (adIndex) {
            case 0:
                layout.addView(getLayoutInflater().inflate(R.layout.ad_tic_tac, null));
                break;

            case 1:
                layout.addView(getLayoutInflater().inflate(R.layout.ad_bulls, null));
                break;

            case 2:
                layout.addView(getLayoutInflater().inflate(R.layout.ad_rebuses, null));
                break;

            case 3:
                layout.addView(getLayoutInflater().inflate(R.layout.ad_chem, null));
                break;

            case 4:
                layout.addView(getLayoutInflater().inflate(R.layout.ad_math, null));
                adIndex = 4;
                break;

            case 5:
                layout.addView(getLayoutInflater().inflate(R.layout.ad_seabattle, null));
                break;

            case 6:
                layout.addView(getLayoutInflater().inflate(R.layout.ad_seabattle, null));
                break;

            default:
                // Index 7 builds the AdMob banner only when BuyAdOffActivity.isAdDisabled returns
                // true; otherwise the slot stays empty.
                if (!BuyAdOffActivity.isAdDisabled(this)) {
                    break;
                }
                // A banner left from an earlier resume is destroyed before being replaced.
                if (adView != null) {
                    adView.destroy();
                }
                adView = new AdView(this);
                adView.setAdUnitId(adUnitId);
                adView.setAdSize(AdSize.SMART_BANNER);
                layout.addView(adView);

                // Create an ad request.
                adRequest =
                        new AdRequest.Builder().build();

                // Start loading the ad in the background.
                adView.loadAd(adRequest);

        }

        // Refreshes the spinner each time the menu returns to the front, so users and marks
        // changed on other screens appear.
        populateUserSpinner();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String first = sharedPreferences.getString("one key", "n");
        String second = sharedPreferences.getString("two key", "o");
        sharedPreferences.getString("three key", "n");
        sharedPreferences.getString("four key", "o");

        // подсказки включены только при совпадении первых двух ключей
        helpOn = (first + second).equals("n\u043e");
        Log.d("MenuActivity", "isHelpOn=" + helpOn);
    }

    // Список разделов правил, общего теста и пунктуации
    public final class MenuAdapter extends ArrayAdapter {
        Context context;
        String[] items;
        /**
         * The superclass gets no items, so getCount and getItem below serve the items array
         * instead.
         */
        public MenuAdapter(Context context, String[] items) {
            super(context, R.layout.list_item_menu);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and the recycled view is ignored, so each row
            // gets its own listener bound to its position.
            View menuItem = layoutInflater.inflate(R.layout.list_item_menu, viewGroup, false);

            TextView textView = (TextView) menuItem.findViewById(R.id.tv_right_answer);
            textView.setText(items[position]);

            // Only rule rows, all but the last two, get a working rule button.
            if (position < items.length - 2) {
                menuItem.findViewById(R.id.ib_rule).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (helpOn) {
                            SpellingRuleTexts.showRule(context, position);
                        } else {
                            new HelpDialog().show(getSupportFragmentManager(), "buy dlg");
                        }
                    }
                });
            } else {
                // The whole-test and punctuation rows hide the button but keep its space; only the
                // whole-test row gets the pink background.
                menuItem.findViewById(R.id.ib_rule).setVisibility(View.INVISIBLE);
                if (position == items.length - 2) {
                    menuItem.setBackgroundColor(Color.rgb(255, 204, 255));
                }
            }

            return menuItem;
        }
    }

    /**
     * Dispatches taps by view id: menu buttons open screens or dialogs, and promo layouts open the
     * store page for the current adIndex.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_to_leader_activity:
                // Uses the same "ученик" fallback as the spinner when no current user is stored.
                SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
                String currentUser = prefs.getString("current user", "ученик");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

                // The mark-type index picks both the entry name shown in the message and the
                // statistics key being checked.
                int markTypeIndex = Integer.valueOf(preferences.getString("pref_mark_type", "2"));
                String[] markTypes = getResources().getStringArray(R.array.mark_type_enties);
                String markType = markTypes[markTypeIndex];
                int wholeTestsCount = prefs.getInt(ResultActivity.statKey(currentUser, markTypeIndex, "whole tests count"), 0);

                // One whole test under the current mark system is enough to open the leaderboard;
                // with none, the message shows the mark system name and the count.
                if (wholeTestsCount > 0) {
                    startActivity(new Intent(this, LeaderBoardViewActivity.class));
                } else {
                    MessageDialog m = MessageDialog.newInstance("Турнир",
                            String.format("Пройдите не менее десяти общих тестов при данной системе оценок (\"%s\"), для участия в турнире!\nПройдено %d тестов.", markType, wholeTestsCount));
                    m.show(getSupportFragmentManager(), "needs_tests");
                }

                break;

            case R.id.ib_add_newuser:
                NewUserDialog dialog = NewUserDialog.newInstance(false);
                dialog.show(getSupportFragmentManager(), "user dialog");

                break;

            case R.id.ib_delete_user:
                // Deleting is offered only while more than one user exists, so this path never
                // removes the last user.
                if (getSharedPreferences("pref", MODE_PRIVATE).
                        getStringSet("all users", new HashSet<String>()).size() > 1) {
                    DeleteUserDialog deleteDialog = DeleteUserDialog.newInstance(
                            getSharedPreferences("pref", MODE_PRIVATE).getString("current user",
                                    "ученик"));
                    deleteDialog.show(getSupportFragmentManager(), "delete user dialog");
                } else {
                    Toast.makeText(this, "Нельзя удалить всех пользователей!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ib_view_stat:
                startActivity(new Intent(this, StatActivity.class));
                break;

            case R.id.ib_settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            // Taps on either promo layout id fall through to the same branch.
            case R.id.ll_my_ad_tic_tac:

            case R.id.ll_ad_sv_inner:
                // adIndex matches the promo shown; 5 and 6 both show the seabattle promo, and 7 (the banner) has no case.
                switch (adIndex) {
                    case 0:
                        String appPackageName = "com.example.tictactoe";
                        // Each promo case opens its app's store page through a chooser titled from
                        // a string resource.
                        Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                        Intent chooserintent = Intent.createChooser(intent,getResources().getString(R.string.tictacgame));
                        startActivity(chooserintent);
                        break;

                    case 1:
                        appPackageName = "com.example.guessff";
                        intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                        chooserintent = Intent.createChooser(intent,getResources().getString(R.string.bullsgame));
                        startActivity(chooserintent);
                        break;

                    case 2:
                        appPackageName = "com.example.rebus";
                        intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                        chooserintent = Intent.createChooser(intent,getResources().getString(R.string.rebuses));
                        startActivity(chooserintent);
                        break;

                    case 3:
                        appPackageName = "com.example.chemistry";
                        intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                        chooserintent = Intent.createChooser(intent,getResources().getString(R.string.ad_chem_title));
                        startActivity(chooserintent);
                        break;

                    case 4:
                        appPackageName = "com.example.mathematics";
                        intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                        chooserintent = Intent.createChooser(intent,getResources().getString(R.string.ad_math_title));
                        startActivity(chooserintent);
                        break;

                    case 5:
                    case 6:
                        appPackageName = "com.example.seabattle";
                        intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        chooserintent = Intent.createChooser(intent,getResources().getString(R.string.ad_seabattle_title));
                        startActivity(chooserintent);
                        break;
                }
                break;

            case R.id.tv_right_answer:
                Toast.makeText(this, "tv", Toast.LENGTH_SHORT).show();
                break;

            case R.id.ib_rule:
                Toast.makeText(this, "ib", Toast.LENGTH_SHORT).show();
                break;

        }

    }

}
