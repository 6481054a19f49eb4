package cn.raltero.uhome.module.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.survey.model.SurveyInfo;
import cn.raltero.uhome.util.DateUtil;

import java.util.List;

/** The rows of the survey lists: the title and the time it runs. */
public class SurveyFinishAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List items;

	public SurveyFinishAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.survey_item, parent, false);
		}
		SurveyInfo survey = (SurveyInfo) items.get(position);
		((TextView) convertView.findViewById(R.id.survey_title)).setText(survey.title);
		((TextView) convertView.findViewById(R.id.survey_time))
				.setText(DateUtil.formatDate(survey.startTime) + "至" + DateUtil.formatDate(survey.endTime));
		return convertView;
	}
}
