/*
 * A displayable value that also provides a short summary string.
 */
package com.jallatro.template.model.value;

public interface SummaryValue extends DisplayableValue {

	public String getSummary();

}
