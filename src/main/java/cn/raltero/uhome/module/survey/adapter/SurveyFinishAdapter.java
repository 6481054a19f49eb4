/*
 * Fills each row of the survey list layout with the survey's title and its start and end dates.
 * DateUtil formats the two dates and a fixed separator joins them. setItems replaces the list
 * without a refresh, so one must follow.
 */
package cn.raltero.uhome.module.survey.adapter;

import android.content.Context;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.survey.model.SurveyInfo;
import cn.raltero.uhome.util.DateUtil;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The rows of the survey lists: the title and the time it runs. */
public class SurveyFinishAdapter extends BaseListAdapter<SurveyInfo> {
	public SurveyFinishAdapter(Context context, List items) {
		super(context, items, R.layout.survey_item);
	}

	public void setItems(List items) {
		this.list = items;
	}

	@Override
	public void convert(ViewHolder holder, SurveyInfo survey) {
		holder.setText(R.id.survey_title, survey.title);
		holder.setText(R.id.survey_time, DateUtil.formatDate(survey.startTime) + "至" + DateUtil.formatDate(survey.endTime));
	}
}
