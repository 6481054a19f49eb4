/*
 * A read-only row that shows the title and, when the template value is a DisplayableValue, its
 * text in red. With no value, or a value that is not displayable, only the title appears. Nothing
 * is entered here, so validate and getInputDataForSave always return "".
 */
package com.jallatro.template.field;

import android.content.Context;

import com.jallatro.template.AppResources;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.DisplayableValue;

/**
 * 红色普通文本
 * 
 */
public class RedTextItem extends BaseTemplateView {

	public RedTextItem(Context context, TemplateStyle style, TemplateData data) {
		super(context, style, data);
	}

	@Override
	public void buildView(Context context, TemplateStyle style, TemplateData data) {
		// 设置标题
		addTitleView();
		// The color is resolved from resources and passed to addText as the text color.
		int red = context.getResources().getColor(AppResources.ColorRes.red);
		// 设置内容
		if (data.value != null && data.value instanceof DisplayableValue) {
			addText(((DisplayableValue) data.value).toDisplayText(), 0, red);
		}
	}

	/**
	 * This display-only row never fails validation and saves nothing.
	 */
	@Override
	protected String validate(String value) {
		return "";
	}

	@Override
	public String getInputDataForSave() {
		return "";
	}

}
