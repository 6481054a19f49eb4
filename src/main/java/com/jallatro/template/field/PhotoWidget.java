/*
 * Keeps a field's pictures as a list of strings in its value, mixing server keys with local paths
 * that still await upload. When the field is editable it registers itself with CallbackRegistry,
 * and picker, upload and viewer results reach it through onSuccess, onFailure and onProgress; each
 * call is ignored unless its request code is this field's. pending holds the paths added since the
 * last upload answer, and isAsync and getRequestData report it.
 */
package com.jallatro.template.field;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jallatro.template.AppResources;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.callback.request.CallbackRegistry;
import com.jallatro.template.callback.request.ValidatedRequestTask;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.JsonValue;
import com.jallatro.template.model.value.StringListValue;
import com.jallatro.template.style.TemplateStyle;

import java.util.ArrayList;

/**
 * 照片上传：the pictures of a field. Pictures taken or picked arrive as local paths (onSuccess)
 * and wait to be uploaded (isAsync, getRequestData); the upload's answer replaces them with the
 * server's keys (onFailure), which are what is sent. A read-only field shows how many there are.
 */
public class PhotoWidget extends BaseTemplateView implements ValidatedRequestTask {

    /**
     * Set in buildView during the base constructor, so it must keep no initializer.
     */
    private TextView countView;

    /**
     * Null or empty when nothing waits for upload; each upload answer sets it back to null.
     */
    private ArrayList<String> pending;

    public PhotoWidget(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, TemplateData data) {
        addTitleView();
        // The arrow, and the click handler below, appear only for an editable field.
        countView = addValueView("", isEditable() ? AppResources.DrawableRes.arrow_btn : 0);
        showCount();
        if (isEditable()) {
            countView.setOnClickListener(getAddPhotoClickListener());
            CallbackRegistry.register(this);
        }
    }

    /** Opens the picture picker for as many as the limit leaves (9 without a limit). */
    protected OnClickListener getAddPhotoClickListener() {
        return new OnClickListener() {
            public void onClick(View v) {
                // For example, no limit and 4 pictures leave room for 5; a limit of 3 with 3
                // pictures leaves 0, and the picker does not open.
                int left = (getContentLengthLimit() == 0 ? 9 : getContentLengthLimit()) - getPhotoCount();
                if (left > 0) {
                    // The field's context must be an Activity for this cast.
                    getTheme().getActionHandler().selectPhotos((Activity) getContext(), left, getRequestCode());
                }
            }
        };
    }

    private ArrayList<String> items() {
        StringListValue value = getViewData().value instanceof StringListValue ? (StringListValue) getViewData().value : null;
        // When the value holds a list, this is that same list, so adding to it changes the value
        // in place; otherwise it is a new empty list.
        return value == null || value.items == null ? new ArrayList<String>() : value.items;
    }

    public int getPhotoCount() {
        return items().size();
    }

    private void showCount() {
        // With no pictures the text is empty, so the prompt shows as the hint.
        countView.setText(getPhotoCount() > 0 ? getContext().getString(AppResources.StringRes.template_photo_count, getPhotoCount()) : "");
    }

    @Override
    public boolean isAsync() {
        return pending != null && pending.size() > 0;
    }

    @Override
    public String getRequestType() {
        return "photo";
    }

    @Override
    public Object getRequestData() {
        return pending;
    }

    /** Pictures taken or picked: added to the field, to be uploaded. */
    @Override
    public void onSuccess(int requestCode, JsonValue data) {
        if (requestCode != getRequestCode() || !(data instanceof StringListValue) || ((StringListValue) data).items == null) {
            return;
        }
        ArrayList<String> all = items();
        // Duplicates are kept. For example, value [k1] with new paths [p1, p2] gives [k1, p1, p2]
        // and pending [p1, p2].
        all.addAll(((StringListValue) data).items);
        if (pending == null) {
            pending = new ArrayList<String>();
        }
        pending.addAll(((StringListValue) data).items);
        // The value is set again because items() may have returned a new list that is not tied to
        // the value.
        getViewData().value = new StringListValue(all);
        showCount();
    }

    /** The upload's answer: the server's keys take the place of the pictures sent. */
    @Override
    public void onFailure(int requestCode, JsonValue data) {
        if (requestCode != getRequestCode() || !(data instanceof StringListValue) || pending == null) {
            return;
        }
        ArrayList<String> all = items();
        // Removes every occurrence of each pending path before the keys are appended. For example,
        // [k1, p1, p2] with pending [p1, p2] and answer [k2, k3] gives [k1, k2, k3].
        all.removeAll(pending);
        // When the answer's list is null, the pending paths are just dropped.
        if (((StringListValue) data).items != null) {
            all.addAll(((StringListValue) data).items);
        }
        pending = null;
        getViewData().value = new StringListValue(all);
        showCount();
    }

    /** The pictures left after the user removed some in the viewer. */
    @Override
    public void onProgress(int requestCode, JsonValue data) {
        if (requestCode != getRequestCode() || !(data instanceof StringListValue)) {
            return;
        }
        // The list from the viewer replaces the whole value.
        getViewData().value = data;
        if (pending != null && ((StringListValue) data).items != null) {
            // pending keeps only the paths still shown: pending [p1, p2] with the list [k1, p2]
            // leaves [p2].
            pending.retainAll(((StringListValue) data).items);
        }
        showCount();
    }

    @Override
    public TemplateData getTemplateData() {
        return getViewData();
    }


    @Override
    public String getInputDataForSave() {
        // With no pictures this sends "", so a required field's check shows the prompt.
        return getPhotoCount() > 0 ? new StringListValue(items()).toJson() : "";
    }
}
