/*
 * Single contract that each value type here implements to produce its serialized form.
 */
package com.jallatro.template.model.value;

/**
 * 属性值接口，生成和属性值有关的Json格式字符串
 */
public interface JsonValue
{
	public String toJson();
}
