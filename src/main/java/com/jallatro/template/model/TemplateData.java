/*
 * Holds one template field's description and value, and orders fields by order and then by
 * subOrder.
 */
package com.jallatro.template.model;

import android.text.TextUtils;

import com.jallatro.template.model.value.JsonValue;

public class TemplateData implements Comparable
{
	public String code;
	public int type;
	public String title;
	public String remark;
	public boolean required;
	public String hint;
	public JsonValue value;
	public Object items;
	public int maxLength;
	public boolean editable;
	public boolean hidden;
	public int order;
	public int subOrder;
	public String label;
	public int sortKey;
	public String extra;
	@Override
	public int compareTo(Object data)
	{
		return compareOrder((TemplateData)data);
	}
	
	/**
	 * Caches the sum of the title's characters, or of code when title is empty, halving it until
	 * it lies in 0..65536; for example "AB" gives 65+66=131, and a sum of 200000 becomes 100000
	 * then 50000. A result of zero is recomputed on every call.
	 */
	public int computeSortKey(){
		if(sortKey == 0){
			char[] c = null;
			if(!TextUtils.isEmpty(title)){
				c = title.toCharArray();
			} else if(!TextUtils.isEmpty(code)){
				c = code.toCharArray();
			}
			if(c != null){
				for(char d : c){
					sortKey += d;
				}
			}
			// fold the character sum into the range 0..65536
			while(sortKey < 0 || sortKey > 65536){
				sortKey = Math.abs(sortKey) / 2;
			}
		}
		return sortKey;
	}

	public int compareOrder(TemplateData data)
	{
		// For example order 2 against 1 gives 1; equal orders with subOrder 3 against 5 give -2.
		int result = order - data.order;
		return result == 0 ? subOrder - data.subOrder : result;
	}
}
