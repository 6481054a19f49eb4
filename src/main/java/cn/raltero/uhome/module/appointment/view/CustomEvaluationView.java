/*
 * Renders one form field as a title beside a star rating between divider lines, and reports the
 * chosen score as a query fragment. The star count comes from the field's dictionary values, and
 * the initial score is the id of the last value. A rating listener given this view handles later
 * changes.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;
import cn.raltero.uhome.module.dict.DictItem;

import java.util.ArrayList;

public class CustomEvaluationView extends BaseLinearLayout
{
	public  TextView    titleView;            // 标题信息
	/**
	 * Stays 0 when the field has no values, so getParamString then yields &name=0.
	 */
	public  int         score;
	
	public CustomEvaluationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CustomEvaluationView(Context context, AppointmentFormItem model)
	{
		super(context, model);
	}
	
	@Override
	public final String getParamString() { return "&" + model.paramName + "=" + score; }
	
	@Override
	public final void buildContent(Context context, AppointmentFormItem model)
	{
		int padding = context.getResources().getDimensionPixelSize(R.dimen.common_padding_2);
		 
		LinearLayout.LayoutParams titleParams = 
				new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f);
		titleParams.leftMargin = padding;
		 
        LinearLayout.LayoutParams editorParams = 
                new LinearLayout.LayoutParams(0, itemHeight, 5f);
        
        LinearLayout.LayoutParams lineParams = 
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.topMargin = padding;
		
        // Without a model or title nothing is added, so the view stays empty.
        if (model == null || model.title == null) return;
        // 创建top线
        View topLine = new View(context);
        topLine.setLayoutParams(lineParams);
        topLine.setBackgroundResource(R.color.common_line);
        addView(topLine);
        
		LinearLayout row = new LinearLayout(context);
		row.setBackgroundResource(R.color.white);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setOrientation(LinearLayout.HORIZONTAL);
        
        // 创建标题信息
        titleView = new TextView(context);
        titleView.setLayoutParams(titleParams);
        titleView.setText(model.title);
        titleView.setTextColor(0xff000000);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.common_txt_6));
        row.addView(titleView);
        
        LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(editorParams);
		layout.setBackgroundResource(R.color.white);
		layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
        
		RatingBar ratingBar = (RatingBar)LayoutInflater.from(context).inflate(R.layout.view_rating_bar, row, false);
        // Fields that are not editable show the rating read-only.
        ratingBar.setIsIndicator(!this.model.editable);
        // With five values the bar shows five stars, all filled, in whole steps, and score takes
        // the id of the fifth value, which must parse as an integer.
        if (model.values != null)
        {
            ratingBar.setNumStars(((ArrayList)model.values).size());
            ratingBar.setRating(((ArrayList)model.values).size());
            ratingBar.setStepSize(1);
            score = Integer.valueOf(((DictItem)(((ArrayList)model.values).get(ratingBar.getNumStars() - 1))).id);
        }
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        layout.addView(ratingBar);
        
        row.addView(layout);
        
        addView(row);
        
        // 创建bottom线
        View bottomLine = new View(context);
        bottomLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        bottomLine.setBackgroundResource(R.color.common_line);
        addView(bottomLine);
	}
}
