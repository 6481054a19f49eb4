/*
 * Empty marker type accepted as GroupLinearLayout's callback parameter.
 */
package com.jallatro.template.callback;

public interface BaseCallback {

}
