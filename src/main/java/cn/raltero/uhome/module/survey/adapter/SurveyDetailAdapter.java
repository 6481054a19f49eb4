/*
 * Builds each question's row in code: a numbered title, then one button per option, with check
 * boxes for type 3 and radio buttons for any other type. Ticking a button calls choose on the
 * question, which records the tick in the option objects, and then the whole list is redrawn from
 * them. setItems swaps the backing list without a refresh.
 */
package cn.raltero.uhome.module.survey.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.module.survey.model.SurveyQuestion;

import com.welvaza.base.common.adapter.BaseListAdapter;

import java.util.List;

/**
 * The questions of a survey, each with its options: one to tick of a type 1 question, any of a
 * type 3 one. A tick is kept in the question, where the submit reads the answer.
 */
public class SurveyDetailAdapter extends BaseListAdapter<SurveyQuestion> {
	public SurveyDetailAdapter(Context context, List items, ImageLoader imageLoader) {
		// A layout id of 0 is passed because getView builds every row in code rather than
		// inflating one.
		super(context, items, 0);
	}

	public void setItems(List items) {
		this.list = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SurveyQuestion question = getItem(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(24, 16, 24, 16);
		TextView title = new TextView(context);
		title.setText((position + 1) + ". " + question.title);
		row.addView(title);
		for (final SurveyQuestion.Option option : question.options) {
			// The radio buttons are not grouped. The one-of rule comes from choose clearing the
			// other options, and the refresh then redraws those options unticked.
			CompoundButton button = question.type == 3 ? new CheckBox(context) : new RadioButton(context);
			button.setText(option.name);
			// The checked state is set before the listener is attached, so rebuilding a row does
			// not call choose again.
			button.setChecked(option.selected);
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton view, boolean checked) {
					question.choose(option, checked);
					notifyDataSetChanged();
				}
			});
			row.addView(button);
		}
		return row;
	}
}
