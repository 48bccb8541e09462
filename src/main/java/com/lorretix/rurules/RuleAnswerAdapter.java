/*
 * Fills a results list with one row per question, showing the right answer and the user's answer
 * with a green or red mark and, for rule questions, a button that opens the rule text. The arrays
 * are parallel and indexed by row position. getCount uses ruleIds, so userAnswers, rightAnswers
 * and punctuationIndexes, when given, must be at least as long. Rows whose rule id equals
 * MenuActivity.punctuationPosition show no rule button and show their question text instead.
 */
package com.lorretix.rurules;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class RuleAnswerAdapter extends ArrayAdapter {
	
	final String[] rightAnswers;
	final String[] userAnswers;
	Context context;
	final int[] ruleIds;
	/**
	 * May be null; then no row shows question text.
	 */
	final int[] punctuationIndexes;

	public RuleAnswerAdapter(Context context,
								String[] userAnswers,						
								String[] rightAnswers, 
								int[] ruleIds,
								int[] punctuationIndexes) {
		// No item list is passed to ArrayAdapter; the data lives in the arrays, and getCount,
		// getItem and getView are overridden to use them.
		super(context, R.layout.list_item);
		this.context = context;		
		this.rightAnswers = rightAnswers;
		this.userAnswers = userAnswers;
		this.ruleIds = ruleIds;
		this.punctuationIndexes = punctuationIndexes;

	}

	public int getCount() {
		return ruleIds.length;
	}
	
	
	public Object getItem(int position) {
		// Returns the position as text, for example "3" for row 3, not the answer itself.
		return String.valueOf(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View row = inflater.inflate(R.layout.list_item, parent, false);
		TextView TextRight = (TextView) row.findViewById(R.id.tv_right_answer);
		TextRight.setText(rightAnswers[position]);
		TextView TextUser = (TextView) row.findViewById(R.id.tv_user_answer);
		TextUser.setText(userAnswers[position]);
		if (ruleIds[position] == MenuActivity.punctuationPosition) {
			row.findViewById(R.id.ib_rule).setVisibility(View.GONE);
		} else {
			row.findViewById(R.id.ib_rule).setVisibility(View.VISIBLE);		
			row.findViewById(R.id.ib_rule).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SpellingRuleTexts.showRule(context, ruleIds[position]);
				}
			});
		}
		
		// punctuation rows show the question text
		if (punctuationIndexes != null && ruleIds[position] == MenuActivity.punctuationPosition) {
			// The shown text is element 1 of the string-array entry split on "_": an entry "a_b_c"
			// at this row's index shows "b".
			row.findViewById(R.id.tv_question).setVisibility(View.VISIBLE);
			((TextView)row.findViewById(R.id.tv_question)).setText(context.getResources().getStringArray(R.array.ponctuation1)[punctuationIndexes[position]].split("_")[1]);
		} else row.findViewById(R.id.tv_question).setVisibility(View.GONE);
		
		
		ImageView im = (ImageView) row.findViewById(R.id.iv_sign);
		// Exact string equality decides correctness, so any difference in case or spacing marks
		// the answer wrong.
		if (rightAnswers[position].equals(userAnswers[position])) {
			im.setImageResource(android.R.drawable.presence_online);
			TextUser.setTextColor(Color.GREEN);
			((TextView)row.findViewById(R.id.tv_user_answer_desc)).setTextColor(Color.GREEN);
		} else {
			im.setImageResource(android.R.drawable.presence_busy);
			TextUser.setTextColor(Color.RED);
			((TextView)row.findViewById(R.id.tv_user_answer_desc)).setTextColor(Color.RED);
		}
		return row;
	}
}
