/*
 * A multi-line remark field with no title row, laid out vertically. It holds a text area with the
 * marked words as its hint and the display text of the template value as its content. When the
 * template items are a NameList with at least one name, a round tappable label is added below the
 * text area. Tapping the label opens a ReasonDialog; this row is both the label's click listener
 * and the dialog's InputListener. The chosen result replaces the template value and the text
 * area's contents. validate requires text only when the field is required, and otherwise checks it
 * against the optional pattern.
 */
package com.jallatro.template.field;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.AppResources;
import com.jallatro.template.callback.InputListener;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.dialog.ReasonDialog;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.NameList;
import com.jallatro.template.model.value.DisplayableValue;
import com.jallatro.template.model.value.JsonValue;

/**
 * 备注类
 */
public class RemarkItem extends BaseTemplateView implements View.OnClickListener, InputListener {

    /**
     * The text area. Its trimmed text is the save data, and onResult overwrites it.
     */
    private EditText inputView;
    /**
     * Created lazily on the first label tap and reused for later taps.
     */
    private ReasonDialog reasonDialog;

    public RemarkItem(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, TemplateData data) {
        // Vertical, so the reason label sits under the text area. No title is added, unlike the
        // other rows.
        setOrientation(LinearLayout.VERTICAL);
        String value = (data.value != null && data.value instanceof DisplayableValue) ? ((DisplayableValue) data.value).toDisplayText() : "";
        // 输入框
        inputView = addTextArea(this, getMarkedWords(), value);
        inputView.setMinimumHeight((int) getTheme().getDimension(AppResources.DimenRes.x180));
        // The label is added only when the items are a NameList with a non-null, non-empty names
        // list. Otherwise the row is just the text area.
        if(data.items != null && data.items instanceof NameList){
            NameList nameList = (NameList) data.items;
            if(nameList.names != null && nameList.names.size() > 0){
                TextView nameTv = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getTheme().getDimension(AppResources.DimenRes.x140), (int) getTheme().getDimension(AppResources.DimenRes.x38));
                params.bottomMargin = (int) style.getDimension(AppResources.DimenRes.x8);
                nameTv.setLayoutParams(params);
                nameTv.setBackgroundResource(AppResources.DrawableRes.b1_fill_c19_oval);
                nameTv.setOnClickListener(this);
                nameTv.setGravity(Gravity.CENTER);
                nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(AppResources.DimenRes.x24));
                nameTv.setTextColor(ContextCompat.getColor(context, AppResources.ColorRes.white));
                // The label text is a fixed string, not taken from the names.
                nameTv.setText("差评原因");
                addView(nameTv);
            }
        }
    }

    @Override
    protected String validate(String value) {
        // 输入数据校验
        if (TextUtils.isEmpty(value)) {
            // An empty required remark shows the hint toast and falls through to null.
            if (isRequired()) {
                // 输入提示
                MessageUtils.showToast(getContext(), getMarkedWords());
            } else {
                // An empty optional remark is valid and returns "" rather than null.
                return "";
            }
            return null;
        } else {
            // With no pattern configured, any non-empty text passes.
            if (TextUtils.isEmpty(getExpressCode())) {
                return value;
            }
            boolean isMatch = false;
            // matches needs the whole text to fit the pattern, so "\\d+" accepts "42" but rejects
            // "42a". A pattern that fails to compile throws, is swallowed, and leaves isMatch
            // false, so the input is rejected with the error tip.
            try {
                isMatch = value.matches(getExpressCode());
            } catch (Exception e) {
            }
            if (isMatch) {
                return value;
            } else {
                MessageUtils.showToast(getContext(), getExpressErrorTip());
                return null;
            }
        }
    }

    @Override
    public String getInputDataForSave() {
        // Trimmed, so a remark made only of whitespace saves as an empty string.
        return inputView.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Tapping does nothing when the template has no items.
        if(getViewData().items != null){
            if(reasonDialog == null){
                reasonDialog = new ReasonDialog(getContext(), this, getViewData());
            }
            // Shown at the bottom, centered horizontally, anchored on this row.
            reasonDialog.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onResult(JsonValue result) {
        getViewData().value = result;
        // The chosen reason's display text replaces whatever was typed. The result is cast to
        // DisplayableValue, so it must implement it.
        inputView.setText(((DisplayableValue)getViewData().value).toDisplayText());
    }
}
