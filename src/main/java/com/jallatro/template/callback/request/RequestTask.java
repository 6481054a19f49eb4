/*
 * Contract for a form widget that issues a request described by getRequestType and getRequestData,
 * then gets the outcome with its request code through onSuccess or onFailure.
 */
package com.jallatro.template.callback.request;

import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.JsonValue;

public interface RequestTask {
    boolean isAsync();

    String getRequestType();

    Object getRequestData();

    void onSuccess(int requestCode, JsonValue data);

    void onFailure(int requestCode, JsonValue data);

    TemplateData getTemplateData();
}
