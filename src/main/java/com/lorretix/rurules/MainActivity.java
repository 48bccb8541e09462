/*
 * Runs one quiz round. It draws a set of distinct questions: seven from the spelling-rule
 * sections, or four from the punctuation resource array when the intent's "array id" extra names
 * the punctuation section. It shows them one at a time, with shuffled options on the group's radio
 * buttons, and records the chosen text next to the correct text. After the last answer it sends
 * both answer arrays, the question ids and the elapsed seconds to ResultActivity. The
 * instance-state bundle carries the same arrays, so a recreated activity resumes the same
 * question.
 */
package com.lorretix.rurules;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MainActivity extends FragmentActivity {

	RadioGroup answerGroup;
	/**
	 * Filled in onCreate with one entry per child of the radio group; that count limits how many
	 * options can be shown.
	 */
	private RadioButton[] answerButtons;

	/**
	 * Options of the shown question, in shuffled order; saved under "qs" so a recreated screen
	 * keeps the same order.
	 */
	String[] options;

	// a unique question is a pair: section index in SpellingRuleTexts.sections
	// and question index inside that section (1..n, 0 is the rule name)
	public static int questionCount = 7;
	/**
	 * Parallel to ruleArrayIds and indexed by question position; each pair of values at one index
	 * names one question.
	 */
	int[] questionIds;
	int[] ruleArrayIds;

	/**
	 * Separator for questions without "_": "a 8 b 8 c" becomes the options "a", "b" and "c" after
	 * trimming.
	 */
	String optionSeparator = "8";
	private final String hyphen = "-";

	Random random = new Random();
	int currentQuestion = 0;
	String[] userAnswers;
	String[] rightAnswers;
	/**
	 * Set by System.nanoTime on first creation and restored from the bundle afterwards, so elapsed
	 * time spans recreation.
	 */
	private long startTime = 0l;
	private AdView adView;
	private AdRequest adRequest;
	LinearLayout adContainer;

	/**
	 * Only read from the intent and forwarded to ResultActivity.
	 */
	boolean isTournament = false;

	private void showQuestion(String question) {

		// A "_" question has the form heading_text_option_option...; the text view is scrolled
		// back to its top, because the previous question may have left it scrolled. This form
		// needs at least two parts.
		if (question.contains("_")) {
			String[] q = question.split("_");
			((TextView) findViewById(R.id.tv_current)).scrollTo(0, 0);
			((TextView) findViewById(R.id.tv_current_quest)).setText(q[0]);
			((TextView) findViewById(R.id.tv_current)).setText(q[1]);
			findViewById(R.id.tv_current).setVisibility(View.VISIBLE);
			options = new String[q.length - 2];
			for (int i = 0; i < options.length; i++) {
				options[i] = q[i + 2];
			}
		} else {
			((TextView) findViewById(R.id.tv_current_quest))
					.setText("Вопрос №" + (currentQuestion + 1));
			// Questions without "_" get a numbered heading (1-based) and no body text.
			findViewById(R.id.tv_current).setVisibility(View.GONE);
			options = question.split(optionSeparator);
		}

		// trim spaces
		for (int i = 0; i < options.length; i++) {
			// Trimmed so that texts which differ only by spaces around separators compare equal
			// later.
			options[i] = options[i].trim();
		}

		// The first option as written is the correct one; it is recorded before the shuffle moves
		// it.
		rightAnswers[currentQuestion] = options[0];

		// shuffle options
		// Implementing Fisher–Yates shuffle
		for (int i = options.length - 1; i > 0; i--) {
			// With three options, i=2 picks an index in 0..2 and i=1 picks one in 0..1, so every
			// order is equally likely.
			int index = random.nextInt(i + 1);
			// Simple swap
			String a = options[index];
			options[index] = options[i];
			options[i] = a;
		}

		// Buttons are unchecked and reused; those past the option count are hidden.
		for (int i = 0; i < answerButtons.length; i++) {
			answerButtons[i].setChecked(false);
			if (i < options.length) {
				answerButtons[i].setText(options[i]);
				answerButtons[i].setVisibility(View.VISIBLE);
				Log.d("test", "rb[" + i + "]=|" + answerButtons[i].getText().toString() + "|");
			} else {
				answerButtons[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills questionIds and ruleArrayIds for questionCount slots with distinct pairs; a negative
	 * sectionCode draws a random section per slot. The loop ends only after questionCount distinct
	 * pairs are found, so a fixed section must hold at least that many questions.
	 */
	private void generateQuestions(int sectionCode) {
		boolean duplicateFound;
		int section;
		int qId;
		int i = 0;
		while (i < questionCount) {
			if (sectionCode < 0) {
				section = random.nextInt(SpellingRuleTexts.sections.length);
			} else {
				section = sectionCode;
			}
			if (sectionCode < 0
					&& ( // skip words, labels sections
					SpellingRuleTexts.sections[section] == SpellingRuleTexts.words ||
						SpellingRuleTexts.sections[section] == SpellingRuleTexts.labels
						)
					) {
				// Skipping leaves i unchanged, so the same slot is drawn again.
				continue;
			}
			ruleArrayIds[i] = section;
			// Punctuation indexes its resource array from 0, while rule sections start at 1
			// because index 0 holds the rule name. For a section of length 5, nextInt(4)+1 yields
			// 1..4.
			if (sectionCode == MenuActivity.punctuationPosition)
				qId = random.nextInt(
						getResources().getStringArray(R.array.ponctuation1).length);
			else
				qId = random.nextInt(SpellingRuleTexts.sections[section].length - 1) + 1;
			questionIds[i] = qId;
			// start remove duplicates
			duplicateFound = false;
			// Stops at the first earlier slot with the same pair; slot i is then left unadvanced
			// and overwritten on the next pass.
			for (int j = 0; j < i; j++) {
				if (
						questionIds[j] == questionIds[i] &&
								ruleArrayIds[j] == ruleArrayIds[i]
						) {
					duplicateFound = true;
				} else {
					duplicateFound = false;
				}
				if (duplicateFound) {
					break;
				}
			}
			if (!duplicateFound) {
				i++;
			}
		}
		// end remove duplicates
		for (i = 0; i < questionCount ; i++) {
			Log.d("test", ruleArrayIds[i] + ":" + questionIds[i]);
			for (int j = 0; j < questionCount ; j++) {
				if ( ruleArrayIds[j] == ruleArrayIds[i] && questionIds[i] == questionIds[j] && i!=j )
					Log.e("test", "ошибка! совпадение вопросов!");
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Tells the caller the round was abandoned.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_ok:
			int checkedRadioButtonId = answerGroup.getCheckedRadioButtonId();
			// -1 means nothing is checked; the toast keeps the user on the same question.
			if (checkedRadioButtonId == -1) {
				Toast.makeText(MainActivity.this, "сделайте выбор!",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Stored as the button text, so results compare it with rightAnswers by string.
			userAnswers[currentQuestion] = ((RadioButton) answerGroup
					.findViewById(checkedRadioButtonId)).getText().toString();
			Log.d("test", userAnswers[currentQuestion]);
			if (currentQuestion < questionCount - 1) {
				answerGroup.clearCheck();
				currentQuestion++;
				// The source of the next question is chosen from the intent extra, the same way
				// onCreate chose it.
				if (getIntent().getIntExtra("array id", -1) == MenuActivity.punctuationPosition) {
					showQuestion(getResources().getStringArray(R.array.ponctuation1)
							[questionIds[currentQuestion]]);
				} else {
					showQuestion(SpellingRuleTexts.sections
							[ruleArrayIds[currentQuestion]][questionIds[currentQuestion]]);
				}
			} else {
				Intent intent = new Intent(this, ResultActivity.class);
				// Nanoseconds to seconds: 90,000,000,000 ns gives 90.0.
				double elapsedTime = (System.nanoTime() - startTime) / 1000000000.0;
				// This activity finishes right away, so ResultActivity's result goes to whoever
				// started this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				intent.putExtra("elapsed time", elapsedTime);
				intent.putExtra("istour", isTournament);
				intent.putExtra("rigth ans", rightAnswers);
				intent.putExtra("user ans", userAnswers);
				intent.putExtra("rules id", ruleArrayIds);
				intent.putExtra("questions for results", questionIds);
				startActivity(intent);
				for (int i = 0; i < rightAnswers.length; i++) {
					Log.d("test", "right[" + i + "]:" + rightAnswers[i]
							+ " user:" + userAnswers[i] + " "
							+ userAnswers[i].equals(rightAnswers[i]));
				}
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		((TextView) findViewById(R.id.tv_current)).setMovementMethod(new ScrollingMovementMethod());

		answerGroup = (RadioGroup) findViewById(R.id.rg_main);
		answerButtons = new RadioButton[answerGroup.getChildCount()];
		for (int i = 0; i < answerButtons.length; i++) {
			answerButtons[i] = ((RadioButton) answerGroup.getChildAt(i));
			setTextSizeToWidth(answerButtons[i]);
		}
		int id = getIntent().getIntExtra("array id", -1);
		isTournament = getIntent().getBooleanExtra("istour", false);
		Log.d("main", "isTournament=" + isTournament);
		// A restore keeps the drawn questions and saved option order instead of drawing new ones.
		if (savedInstanceState != null) {
			ruleArrayIds = savedInstanceState.getIntArray(
					"question arrays ids key");
			questionIds = savedInstanceState.getIntArray("question ids key");
			// A new process starts questionCount at 7 again, so it follows the restored arrays.
			questionCount = questionIds.length;
			currentQuestion = savedInstanceState.getInt("current question");
			userAnswers = savedInstanceState.getStringArray("user ans");
			rightAnswers = savedInstanceState.getStringArray("rigth ans");
			options = savedInstanceState.getStringArray("qs");
			for (int i = 0; i < answerButtons.length; i++) {
				answerButtons[i].setChecked(false);
				if (i < options.length) {
					answerButtons[i].setText(options[i]);
					answerButtons[i].setVisibility(View.VISIBLE);
				} else {
					answerButtons[i].setVisibility(View.GONE);
				}
			}
			// Heading and body of a punctuation question are not saved; they are split again from
			// the resource string.
			if (ruleArrayIds[currentQuestion] == MenuActivity.punctuationPosition) {
				findViewById(R.id.tv_current).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_current_quest))
						.setText(getResources().getStringArray(R.array.ponctuation1)[questionIds[currentQuestion]].split("_")[0]);
				((TextView) findViewById(R.id.tv_current))
						.setText(getResources().getStringArray(R.array.ponctuation1)[questionIds[currentQuestion]].split("_")[1]);
			} else {
				((TextView) findViewById(R.id.tv_current_quest)).setText("вопрос №" + (currentQuestion + 1));
				findViewById(R.id.tv_current).setVisibility(View.GONE);
			}
		} else {
			// questionCount is set before the arrays are sized, because they are all allocated
			// with it.
			if (id != MenuActivity.punctuationPosition) {
				questionCount = 7;
				questionIds = new int[questionCount];
				ruleArrayIds = new int[questionCount];
				userAnswers = new String[questionCount];
				rightAnswers = new String[questionCount];
				generateQuestions(id);
				showQuestion(SpellingRuleTexts.sections[ruleArrayIds[currentQuestion]][questionIds[currentQuestion]]);
			} else {
				questionCount = 4;
				questionIds = new int[questionCount];
				ruleArrayIds = new int[questionCount];
				userAnswers = new String[questionCount];
				rightAnswers = new String[questionCount];
				generateQuestions(id);
				showQuestion(getResources().getStringArray(R.array.ponctuation1)
						[questionIds[currentQuestion]]);
			}
		}
		// The banner is built and loaded only when BuyAdOffActivity.isAdDisabled returns true.
		if ( BuyAdOffActivity.isAdDisabled(this) ) {
			adView = new AdView(this);
			adView.setAdUnitId(MenuActivity.adUnitId);
			adView.setAdSize(AdSize.SMART_BANNER);
			adContainer = (LinearLayout) findViewById(R.id.ll_main_ad);
			adContainer.addView(adView);
			adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		startTime = savedInstanceState == null ? System.nanoTime() : savedInstanceState.getLong("start time");
	}

	@Override
	protected void onDestroy() {
		// adView stays null when no banner was created.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate.
		outState.putIntArray("question ids key", questionIds);
		outState.putIntArray("question arrays ids key", ruleArrayIds);
		outState.putInt("current question", currentQuestion);
		outState.putStringArray("rigth ans", rightAnswers);
		outState.putStringArray("user ans", userAnswers);
		outState.putStringArray("qs", options);
		outState.putLong("start time", startTime);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sets the text size to one twentieth of the screen width, converted from pixels to sp by
	 * dividing by scaledDensity: a 1080 px wide screen at 3.0 gives 54 px, which becomes 18 sp.
	 */
	private void setTextSizeToWidth(RadioButton b) {
		// Get display metrics
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float scaledDensity = metrics.scaledDensity;
		float webpx = getResources().getDisplayMetrics().widthPixels/20f;
		int textSize = (int) ( webpx  / scaledDensity);
		b.setTextSize(textSize);
	}
}
