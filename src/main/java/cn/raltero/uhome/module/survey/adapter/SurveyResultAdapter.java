/*
 * Builds a result row for each question in code: a numbered title, then one line per option
 * showing its name and the count the server returned. Nothing is inflated, so the base adapter
 * gets layout id 0. setResults swaps the list without a refresh.
 */
package cn.raltero.uhome.module.survey.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.uhome.module.survey.model.SurveyQuestion;

import com.welvaza.base.common.adapter.BaseListAdapter;

import java.util.List;

/** The results of a survey: each question with the number of users who chose each option. */
public class SurveyResultAdapter extends BaseListAdapter<SurveyQuestion> {
	public SurveyResultAdapter(Context context, List results) {
		super(context, results, 0);
	}

	public void setResults(List results) {
		this.list = results;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SurveyQuestion question = getItem(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(24, 16, 24, 16);
		TextView title = new TextView(context);
		// Numbering starts at 1: position 0 is shown as "1. " followed by the title.
		title.setText((position + 1) + ". " + question.title);
		row.addView(title);
		for (SurveyQuestion.Option option : question.options) {
			TextView count = new TextView(context);
			count.setText(option.name + "  " + option.count);
			row.addView(count);
		}
		return row;
	}
}
