/*
 * Shows a signature as placeholder text that is replaced by an image once the view data holds a
 * non-empty TextValue. A tap on the container, text, image or arrow asks the page navigator to
 * open the signature page with the current value. A TextValue result stored in onSuccess rebinds
 * the image. A value holding the compressed-directory marker is returned by getRequestData as a
 * one-element list, and onFailure replaces the value with the first string of a StringListValue.
 */
package com.jallatro.template.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.util.StringUtils;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.AppResources;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.JsonValue;
import com.jallatro.template.model.value.StringListValue;
import com.jallatro.template.model.value.TextValue;
import com.jallatro.template.callback.request.RequestTask;
import com.jallatro.template.callback.request.CallbackRegistry;
import com.jallatro.template.style.TemplateStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名
 */
public class SignatureField extends BaseTemplateView implements View.OnClickListener, RequestTask {

    private TextView textView;
    private ImageView imageView;
    private LinearLayout container;

    public SignatureField(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, final TemplateData data) {
        addTitleView();
        // The container gets zero width and a weight of 1, so it fills the space left beside the
        // arrow icon added after it.
        container = createItemLayout(this, 0, getTheme().getItemBackgroundColorRes(), 0, 0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        container.setOnClickListener(this);

        // Starts with the marked words as the hint and no text; bindImage hides it once an image
        // is shown.
        textView = createValueView(container, getMarkedWords(), null, 0);
        textView.setOnClickListener(this);

        bindImage(context);
        addArrowIcon(context);
        CallbackRegistry.register(this);
    }

    private void addArrowIcon(Context context) {
        ImageView icon = new ImageView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(p);
        icon.setImageResource(AppResources.DrawableRes.arrow_btn);
        icon.setOnClickListener(this);
        addView(icon);
    }

    private void bindImage(Context context) {
        if (getViewData().value != null && getViewData().value instanceof TextValue) {
            String temp = ((TextValue) getViewData().value).value;
            if (!TextUtils.isEmpty(temp)) {
                // The image view is created once and reused, so later calls from onSuccess only
                // reload the picture.
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getTheme().getDimension(AppResources.DimenRes.x126), (int) getTheme().getDimension(AppResources.DimenRes.x126));
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    container.addView(imageView);
                    imageView.setOnClickListener(this);
                }
                textView.setVisibility(GONE);
                // For example, a stored a/b.png loads from getImageHost() followed by a/b.png,
                // while a value that StringUtils.isUrl accepts loads unchanged.
                if (temp.contains("comPressDirectory") || StringUtils.isUrl(temp)) {
                    //本地压缩文件或可直接加载的地址
                    ImageLoader.displayImage(getContext(), imageView, temp, AppResources.DrawableRes.service_icon_default);
                } else {
                    //在地址前面拼接域名
                    ImageLoader.displayImage(getContext(), imageView, getTheme().getImageHost() + temp, AppResources.DrawableRes.service_icon_default);
                }
            }
        }
    }

    @Override
    protected String validate(String value) {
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
        if (getViewData().value != null && getViewData().value instanceof TextValue) {
            return ((TextValue) getViewData().value).toJson();
        }
        return "";
    }

    @Override
    public void onSuccess(int requestCode, JsonValue result) {
        // Null results and other fields' request codes are ignored, and results that are not a
        // TextValue leave the value unchanged.
        if (getRequestCode() != requestCode || result == null) {
            return;
        }
        if (result instanceof TextValue) {
            getViewData().value = result;
            bindImage(getContext());
        }
    }

    @Override
    public boolean isAsync() {
        // Reports async work whenever a non-empty TextValue is held, whether local or not, while
        // getRequestData returns data only for compressed-directory paths.
        if (getViewData().value != null && getViewData().value instanceof TextValue) {
            if (!TextUtils.isEmpty(((TextValue) getViewData().value).value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFailure(int requestCode, JsonValue result) {
        if (getRequestCode() != requestCode || result == null) {
            return;
        }
        if (result instanceof StringListValue) {
            // Only the first string of a non-empty list is kept, wrapped as the new TextValue; the
            // image is not rebound here.
            if (((StringListValue) result).items != null && ((StringListValue) result).items.size() > 0) {
                StringListValue temp = (StringListValue) result;
                getViewData().value = new TextValue(temp.items.get(0));
            }
        }
    }

    @Override
    public Object getRequestData() {
        if (getViewData().value != null && getViewData().value instanceof TextValue) {
            TextValue textValue = (TextValue) getViewData().value;
            if (!TextUtils.isEmpty(textValue.value)) {
                // URLs and relative paths without the marker give null.
                if (textValue.value.contains("comPressDirectory")) {
                    List<String> files = new ArrayList<>();
                    files.add(textValue.value);
                    return files;
                }
            }
        }
        return null;
    }

    @Override
    public String getRequestType() {
        return "signature";
    }

    @Override
    public TemplateData getTemplateData() {
        return getViewData();
    }

    @Override
    public void onClick(View v) {
        String url = null;
        if (getViewData().value != null && getViewData().value instanceof TextValue) {
            url = ((TextValue) getViewData().value).value;
        }
        // Passes null as the url when no TextValue is held.
        getTheme().getPageNavigator()
                .openSignature((Activity) getContext(), getTitle(), url, getRequestCode());
    }
}
