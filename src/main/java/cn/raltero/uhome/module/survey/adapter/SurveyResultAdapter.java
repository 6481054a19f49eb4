package cn.raltero.uhome.module.survey.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.uhome.module.survey.model.SurveyQuestion;

import java.util.List;

/** The results of a survey: each question with the number of users who chose each option. */
public class SurveyResultAdapter extends BaseAdapter {
	private final Context context;
	private List results;

	public SurveyResultAdapter(Context context, List results) {
		this.context = context;
		this.results = results;
	}

	public void setResults(List results) {
		this.results = results;
	}

	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SurveyQuestion question = (SurveyQuestion) results.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(24, 16, 24, 16);
		TextView title = new TextView(context);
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
