/*
 * Contract for values that can render themselves as text for display.
 */
package com.jallatro.template.model.value;

public interface DisplayableValue {
	public String toDisplayText();
}
