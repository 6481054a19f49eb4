/*
 * A form row for picking a calendar date. It shows the title and then a value row with an arrow
 * icon, filled with the display text of the template value. Tapping the value opens a
 * year-month-day picker that is given the row's current text. The chosen date is written back into
 * that same TextView. That TextView is the only store of the picked value: getInputDataForSave
 * reads it back, and validate rejects an empty value only when the field is required.
 */
package com.jallatro.template.field;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltero.view.util.MessageUtils;
import com.raltero.view.calendar.numberpicker.DateTimePickerDialog;
import com.raltero.view.calendar.numberpicker.DateTimePickerMode;
import com.jallatro.template.AppResources;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.DisplayableValue;

/**
 * 日期(精确到天)选择类
 */
public class DateOnlyItem extends BaseTemplateView {

    /**
     * Set in buildView. The picker callback and getInputDataForSave both read it, so buildView
     * must run before either of them.
     */
    private TextView valueView;

    public DateOnlyItem(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, final TemplateData data) {
        // 设置标题
        addTitleView();
        // 设置展示内容
        String value = (data.value != null && data.value instanceof DisplayableValue) ? ((DisplayableValue) data.value).toDisplayText() : "";
        valueView = addValueView(value, AppResources.DrawableRes.arrow_btn);
        // 响应点击事件并展示日期选择控件
        valueView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The current text is handed to the dialog, so reopening the picker after a pick
                // passes the last chosen date.
                DateTimePickerDialog dateTimePicker = new DateTimePickerDialog(getContext(), DateTimePickerMode.YYYYMMDD,
                        new DateTimePickerDialog.OnDateTimeSetListener() {
                            @Override
                            public void onDateTimeSet(String year, String month, String day, String hour, String part) {
                                // The parts are joined exactly as the picker passes them, with
                                // hyphens and no padding or parsing. The hour and part arguments
                                // are ignored for this date-only row.
                                valueView.setText(year + "-" + month + "-" + day);
                            }
                        }, valueView.getText().toString());
                dateTimePicker.show();
            }
        });
    }

    @Override
    protected String validate(String value) {
        // 输入数据校验
        if (TextUtils.isEmpty(value) && isRequired()) {
            // 输入提示
            MessageUtils.showToast(getContext(), getMarkedWords());
            // Null marks the input invalid after the toast. An empty value on a field that is not
            // required passes through unchanged.
            return null;
        }
        return value;
    }

    @Override
    public String getInputDataForSave() {
        return valueView.getText().toString();
    }
}
