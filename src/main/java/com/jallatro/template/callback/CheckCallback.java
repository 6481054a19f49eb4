/*
 * Callback receiving layout readiness plus the remembered device or patrol entry.
 */
package com.jallatro.template.callback;

import com.jallatro.template.model.TemplateData;

public interface CheckCallback extends BaseCallback {

    public void onCheckChanged(boolean layoutReady, TemplateData data);

}
