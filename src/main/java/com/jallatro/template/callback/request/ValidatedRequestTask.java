/*
 * RequestTask subtype that can also receive intermediate progress values.
 */
package com.jallatro.template.callback.request;

import com.jallatro.template.model.value.JsonValue;

public interface ValidatedRequestTask extends RequestTask {

    void onProgress(int requestCode, JsonValue data);

}
