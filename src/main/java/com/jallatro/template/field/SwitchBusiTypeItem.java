/*
 * A row for choosing a business type. When the row is editable, a tap asks the theme's action
 * handler to run a user selection. It passes the title, the template items as InitDataP entries,
 * the current TextValue's value and this row's request code. The row also registers itself with
 * CallbackRegistry as a request task of type "switch_busi_type". The reply arrives in onSuccess,
 * which finds the matching item by busiTypeId, copies its busiTypeName into the returned
 * TextValue's label, stores that as the template value and redraws the text. A read-only row
 * neither listens for taps nor registers.
 */
package com.jallatro.template.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.AppResources;
import com.jallatro.template.callback.request.CallbackRegistry;
import com.jallatro.template.callback.request.RequestTask;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.InitDataP;
import com.jallatro.template.model.value.DisplayableValue;
import com.jallatro.template.model.value.JsonValue;
import com.jallatro.template.model.value.TextValue;

import java.util.ArrayList;

/**
 * 业务类型切换类
 */
public class SwitchBusiTypeItem extends BaseTemplateView implements RequestTask {

    /**
     * Shows the stored value's display text, at build time and again after each onSuccess.
     */
    private TextView valueView;

    public SwitchBusiTypeItem(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, final TemplateStyle style, final TemplateData data) {
        // 设置标题
        addTitleView();
        // 设置内容
        String value = (data.value != null && data.value instanceof DisplayableValue) ? ((DisplayableValue) data.value).toDisplayText() : "";
        valueView = addValueView(value, AppResources.DrawableRes.arrow_btn);
        // 展示选择框
        if (isEditable()) {
            // The tap listener and the callback registration both sit inside the editable check,
            // so a read-only row never gets results.
            valueView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (getTheme() != null && getTheme().getActionHandler() != null) {
                        // The template items are cast to an ArrayList of InitDataP, so they must
                        // hold that type. The current selection is passed as the TextValue's
                        // value, or null when the value is missing or of another type.
                        getTheme().getActionHandler().selectUser((Activity) getContext(), getTitle(), (ArrayList<InitDataP>) data.items, (data.value != null && data.value instanceof TextValue) ? ((TextValue) data.value).value : null, getRequestCode());
                    }
                }
            });

            // 注册请求回调
            CallbackRegistry.register(this);
        }
    }

    @Override
    protected String validate(String value) {
        // 输入数据校验
        if (TextUtils.isEmpty(value) && isRequired()) {
            // 输入提示
            MessageUtils.showToast(getContext(), getMarkedWords());
            return null;
        }
        return value;
    }

    @Override
    public String getInputDataForSave() {
        // Only a TextValue saves, as JSON. Anything else saves as "".
        if (getViewData().value != null && getViewData().value instanceof TextValue) {
            return ((TextValue) getViewData().value).toJson();
        } else {
            return "";
        }
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public String getRequestType() {
        return "switch_busi_type";
    }

    @Override
    public void onSuccess(int resultCode, JsonValue jsonData) {
        // The reply must be a TextValue, since it is cast without a check.
        TextValue textValue = (TextValue) jsonData;
        String value = textValue.value;
        if (getViewData().items != null) {
            for (InitDataP initData : (ArrayList<InitDataP>) getViewData().items) {
                // The first item whose busiTypeId equals the returned value supplies the label,
                // and only then is the value stored. If nothing matches, the old template value
                // stays and is shown again.
                if (initData.busiTypeId.equals(value)) {
                    // 重新设置该模板对应的value
                    textValue.label = initData.busiTypeName;
                    // getTemplateData returns the view data, so this is the same object that the
                    // redraw below reads.
                    getTemplateData().value = jsonData;
                    break;
                }
            }
        }
        // 控件展示
        valueView.setText(((DisplayableValue) getViewData().value).toDisplayText());
    }

    /**
     * Failures are ignored. The shown text and the template value stay as they were.
     */
    @Override
    public void onFailure(int resultCode, JsonValue jsonData) {

    }

    @Override
    public TemplateData getTemplateData() {
        return getViewData();
    }

    @Override
    public Object getRequestData() {
        // The request carries no extra data.
        return null;
    }
}
