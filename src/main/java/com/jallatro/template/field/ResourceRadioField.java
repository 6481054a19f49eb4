/*
 * Builds a two-row field: a resource row and a usage-time row, each in its own padded item layout,
 * separated by a divider. When the field is editable, tapping the resource row asks the page
 * navigator to pick a resource. Tapping the time row asks it to pick a time for the resource
 * already chosen. Both requests carry this field's request code, and results come back through
 * onSuccess, which stores the returned value in the view data and refreshes both rows. On save,
 * the stored value is serialized to JSON only when it is a ResourceTimeValue.
 */
package com.jallatro.template.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.AppResources;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.JsonValue;
import com.jallatro.template.model.value.ResourceTimeValue;
import com.jallatro.template.model.value.SummaryValue;
import com.jallatro.template.callback.request.PendingRequestTask;
import com.jallatro.template.callback.request.CallbackRegistry;
import com.jallatro.template.style.TemplateStyle;

/**
 * 选择按钮（含资源及使用时间）
 */
public class ResourceRadioField extends BaseTemplateView implements PendingRequestTask {

    private TextView resourceView;
    private TextView timeView;

    public ResourceRadioField(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    /**
     * Ignores the requested padding and forces zero, so the only inset comes from the padding set
     * on each inner row in buildView.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(0, 0, 0, 0);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, final TemplateData data) {
        setOrientation(LinearLayout.VERTICAL);
        int paddingV = (int) getTheme().getVerticalPadding();
        int paddingH = (int) getTheme().getHorizontalPadding();

        LinearLayout itemLayout = createItemLayout(this, 0, getTheme().getItemBackgroundColorRes(), 0, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        itemLayout.setPadding(paddingH, paddingV, paddingH, paddingV);
        addTitleView(itemLayout);

        String markedWords = getMarkedWords();
        // The resource row shows toDisplayText of a SummaryValue, while the time row below shows
        // getSummary of the same value, so one stored value feeds both rows.
        String resourceName = data.value != null && data.value instanceof SummaryValue ?
                ((SummaryValue) data.value).toDisplayText() : "";
        resourceView = createValueView(itemLayout, markedWords, resourceName, isEditable() ? AppResources.DrawableRes.arrow_btn : 0);
        if (isEditable()) {
            resourceView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // items is read as the resource type only when it is a String; otherwise an
                    // empty type is passed to the selector.
                    String resourceType = getViewData().items != null && getViewData().items instanceof String ?
                            (String) getViewData().items : "";
                    getTheme().getPageNavigator()
                            .selectResource((Activity) getContext(), getTitle(), resourceType, null, getRequestCode());
                }
            });
            // Registered only when editable, alongside the click listeners that start the requests
            // whose results onSuccess handles.
            CallbackRegistry.register(this);
        }

        addDivider((ViewGroup) this);

        LinearLayout itemTimeLayout = createItemLayout(this, 0, getTheme().getItemBackgroundColorRes(), 0, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        itemTimeLayout.setPadding(paddingH, paddingV, paddingH, paddingV);
        createLabelView(itemTimeLayout, "使用时间");

        String temp = "请选择使用时间";
        String name = "";
        if (data.value != null && data.value instanceof SummaryValue) {
            name = ((SummaryValue) data.value).getSummary();
        }

        timeView = createValueView(itemTimeLayout, temp, name,
                isEditable() ? AppResources.DrawableRes.arrow_btn : 0);
        if (isEditable()) {
            timeView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getTheme() == null || getTheme().getPageNavigator() == null) {
                        return;
                    }
                    // The time picker needs the id of the resource already stored in a
                    // ResourceTimeValue. With no value, a value of another type, a null resource
                    // or an empty id, a message asks the user to pick the resource first instead.
                    String resourceId = "";
                    if (getViewData().value != null && getViewData().value instanceof ResourceTimeValue) {
                        ResourceTimeValue v1 = (ResourceTimeValue) getViewData().value;
                        if (v1.resource != null) {
                            resourceId = v1.resource.id;
                        }
                    }
                    if (!TextUtils.isEmpty(resourceId)) {
                        getTheme().getPageNavigator()
                                .selectTime((Activity) getContext(), "选择时间", resourceId, getRequestCode());
                    } else {
                        MessageUtils.show(getContext(), "请先选择资源");
                    }
                }
            });
        }
    }

    @Override
    protected String validate(String value) {
        // An empty value fails only for required fields, which show the marked words and return
        // null; a non-empty or optional value passes through unchanged.
        if (TextUtils.isEmpty(value)) {
            if (isRequired()) {
                MessageUtils.show(getContext(), getMarkedWords());
                return null;
            }
        }
        return value;
    }

    @Override
    public String getInputDataForSave() {
        // A value that is only a SummaryValue, or null, saves as an empty string.
        if (getViewData().value != null && getViewData().value instanceof ResourceTimeValue) {
            return ((ResourceTimeValue) getViewData().value).toJson();
        }
        return "";
    }

    @Override
    public void onSuccess(int requestCode, JsonValue result) {
        // Results tagged with another field's request code are ignored.
        if (requestCode != getRequestCode()) {
            return;
        }
        // A null result keeps the current value. Both the resource row and the time row text are
        // refreshed here.
        if (result != null) {
            getViewData().value = result;
            resourceView.setText(result instanceof SummaryValue ? ((SummaryValue) result).toDisplayText() : "");
            timeView.setText(result instanceof SummaryValue ? ((SummaryValue) result).getSummary() : "");
        }
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void onFailure(int requestCode, JsonValue result) {
    }

    @Override
    public Object getRequestData() {
        return null;
    }

    @Override
    public String getRequestType() {
        return "resource_radio";
    }

    @Override
    public TemplateData getTemplateData() {
        return getViewData();
    }
}
