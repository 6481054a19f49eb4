/*
 * A row for choosing one option, shaped like the list row but backed by an OptionSelectDialog. The
 * display text comes from a DisplayableValue in the template data. Tapping opens the dialog with
 * this row as its InputListener, and onResult stores the returned value and redraws the text.
 * getInputDataForSave writes JSON only when the stored value is a TextValue, and returns ""
 * otherwise.
 */
package com.jallatro.template.field;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.AppResources;
import com.jallatro.template.callback.InputListener;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.dialog.OptionSelectDialog;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.DisplayableValue;
import com.jallatro.template.model.value.JsonValue;
import com.jallatro.template.model.value.TextValue;

/**
 * 选项选择类
 */
public class OptionSelectItem extends BaseTemplateView implements InputListener {

    /**
     * Mirrors the stored value's display text. It is set in buildView and updated in onResult.
     */
    private TextView valueView;

    public OptionSelectItem(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, final TemplateData data) {
        // 设置标题
        addTitleView();
        // 设置展示内容
        String value = (data.value != null && data.value instanceof DisplayableValue) ? ((DisplayableValue) data.value).toDisplayText() : "";
        valueView = addValueView(value, AppResources.DrawableRes.arrow_btn);
        // 响应点击事件并展示选项选择框
        valueView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Built anew on each tap with the current template data. The dialog reports back
                // through this row's onResult.
                OptionSelectDialog optionSelectDialog = new OptionSelectDialog(getContext(), OptionSelectItem.this, getViewData());
                // Anchored on the tapped view, with the status bar height passed as the final
                // offset argument.
                optionSelectDialog.showAtLocation(v, 0, 0, cn.raltero.framework.util.ScreenUtils.getStatusBarHeight());
            }
        });
    }

    @Override
    protected String validate(String value) {
        // 输入数据校验
        if (TextUtils.isEmpty(value) && isRequired()) {
            // 输入提示
            MessageUtils.showToast(getContext(), getMarkedWords());
            // A required option left empty fails with null after the hint toast.
            return null;
        }
        return value;
    }

    @Override
    public String getInputDataForSave() {
        // Only a TextValue is saved, as its JSON form. A null value or a value of another type
        // gives "".
        if (getViewData().value != null && getViewData().value instanceof TextValue) {
            return ((TextValue)getViewData().value).toJson();
        } else {
            return "";
        }
    }

    /**
     * The template value is overwritten first, so a later save uses the new pick, including a null
     * that clears it.
     */
    @Override
    public void onResult(JsonValue result) {
        // 重新设置模板对应的value值
        getViewData().value = result;
        // Anything that is not displayable, null included, blanks the shown text.
        if (getViewData().value != null && getViewData().value instanceof DisplayableValue) {
            valueView.setText(((DisplayableValue)getViewData().value).toDisplayText());
        }else{
            valueView.setText("");
        }
    }

}
