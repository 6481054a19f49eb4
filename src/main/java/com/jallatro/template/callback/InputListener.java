/*
 * Listener that delivers a single JsonValue result through onResult.
 */
package com.jallatro.template.callback;

import com.jallatro.template.model.value.JsonValue;

public interface InputListener {
    public void onResult(JsonValue value);
}
