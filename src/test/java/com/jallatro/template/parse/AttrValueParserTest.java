/*
 * Checks AttrValueParser, which turns a JSON form template into TemplateData fields and reads each
 * value according to its widget type. attr builds one template entry and form gives four entries
 * out of order across groups 1 to 3. The tests assert field order, defaults, saved values
 * overriding template ones, writing pairs back, and which values each widget kind accepts or
 * rejects.
 */
package com.jallatro.template.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallatro.template.model.AttrPair;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.AttrItem;
import com.jallatro.template.model.value.ResultValue;
import com.jallatro.template.model.value.StringListValue;
import com.jallatro.template.model.value.TextValue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttrValueParserTest {

	/**
	 * The hint is "请填写" followed by the title. Every field is writable, and initData carries the
	 * options for choice widgets.
	 */
	private static JSONObject attr(String id, int group, int seq, String type, String title, int required, String value, String init) throws Exception {
		return new JSONObject().put("attrInstId", id).put("disGroupid", group).put("seq", seq).put("widgetType", type)
				.put("title", title).put("markedWords", "请填写" + title).put("writable", 1).put("required", required)
				.put("attrValue", value).put("initData", init);
	}

	private static JSONArray form() throws Exception {
		// There are two options for the radio field, and only the first has isDefault 1, so it is
		// the one taken when the field has no value.
		String levels = "[{\"id\":\"1\",\"value\":\"一般\",\"isDefault\":1},{\"id\":\"2\",\"value\":\"紧急\"}]";
		// A4 and A3 share group 2 with seq 2 and 1, A5 is in group 3 and A1 in group 1, so sorting
		// must look at both keys.
		return new JSONArray().put(attr("A4", 2, 2, "date", "上门日期", 0, "2026-12-20", ""))
				.put(attr("A3", 2, 1, "radio", "紧急程度", 1, "", levels))
				.put(attr("A5", 3, 1, "text", "备注", 0, "", ""))
				.put(attr("A1", 1, 1, "textarea", "问题描述", 1, "", ""));
	}

	@Test
	public void aTemplateBecomesItsFieldsInGroupOrderWithDefaultsAndSavedValues() throws Exception {
		ArrayList<TemplateData> fields = AttrValueParser.parseAttrs(form());
		// the optional field without a value is left out; the others sort by group, then by place
		assertEquals(3, fields.size());
		// The parsed field puts attrInstId in title, the template title in remark and the widget
		// type in label, so the expected order is A1, then A3, then A4.
		assertEquals("A1", fields.get(0).title);
		assertEquals("问题描述", fields.get(0).remark);
		assertEquals("请填写问题描述", fields.get(0).hint);
		assertTrue(fields.get(0).required && fields.get(0).editable);
		assertEquals("textarea", fields.get(0).label);
		assertEquals("A3", fields.get(1).title);
		assertEquals("A4", fields.get(2).title);
		assertEquals("2026-12-20", ((TextValue) fields.get(2).value).value);
		// a choice without a value takes the option marked as default, with its text
		TextValue level = (TextValue) fields.get(1).value;
		assertEquals("1", level.value);
		assertEquals("一般", level.toDisplayText());
		ArrayList<AttrItem> options = (ArrayList<AttrItem>) fields.get(1).items;
		assertTrue(options.get(0).selected);
		assertFalse(options.get(1).selected);

		// saved values replace the template's for the required fields
		JSONArray saved = new JSONArray().put(new JSONObject().put("attrInstId", "A3").put("attrValue", "2"))
				.put(new JSONObject().put("attrInstId", "A1").put("attrValue", "漏水"));
		// With the saved values, A3's "2" picks the second option's text and clears the default's
		// selection, and A1 takes the saved text.
		fields = AttrValueParser.parseAttrs(form(), saved);
		assertEquals("漏水", ((TextValue) fields.get(0).value).value);
		assertEquals("紧急", ((TextValue) fields.get(1).value).toDisplayText());
		assertFalse(((ArrayList<AttrItem>) fields.get(1).items).get(0).selected);

		AttrPair pair = new AttrPair();
		pair.attrInstId = "A1";
		pair.value = "漏水";
		// toJsonArray writes each AttrPair back as an object with attrInstId and attrValue.
		JSONObject sent = AttrValueParser.toJsonArray(Arrays.asList(pair)).getJSONObject(0);
		assertEquals("A1", sent.getString("attrInstId"));
		assertEquals("漏水", sent.getString("attrValue"));
		// An empty template yields null, not an empty list.
		assertNull(AttrValueParser.parseAttrs(new JSONArray()));
	}

	@Test
	public void valuesAreReadByTheFieldsKind() throws Exception {
		// A fee is held in hundredths, so "1250" reads as "12.5", and text that is not a number
		// yields null.
		assertEquals("12.5", ((TextValue) AttrValueParser.parseValue("fee", "1250")).value);
		assertNull(AttrValueParser.parseValue("fee", "abc"));
		StringListValue pictures = (StringListValue) AttrValueParser.parseValue("photo", "[\"a.jpg\",\"b.jpg\"]");
		assertEquals(Arrays.asList("a.jpg", "b.jpg"), pictures.items);
		assertEquals("[\"a.jpg\",\"b.jpg\"]", pictures.toJson());
		// A device_control value splits at its last '#': "Pump A#B#42" gives title "Pump A#B" and
		// id "42".
		ResultValue plain = (ResultValue) AttrValueParser.parseValue("device_control", "Pump A#B#42");
		assertEquals("Pump A#B", plain.title);
		assertEquals("42", plain.id);
		// A checkbox value that is not JSON, an unknown widget kind and an empty text value all
		// yield null.
		assertNull(AttrValueParser.parseValue("checkbox", "not json"));
		assertNull(AttrValueParser.parseValue("unknown", "x"));
		assertNull(AttrValueParser.parseValue("text", ""));
	}
}
