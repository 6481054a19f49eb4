/*
 * A displayable value that also exposes a separate label and detail string.
 */
package com.jallatro.template.model.value;

public interface LabeledDetailValue extends DisplayableValue {

	public String getLabel();
	public String getDetail();

}
