/*
 * Fills model objects from JSON by reflection, matching field names to keys along the whole class
 * chain below Object. fill does one object in place, list builds a fresh model for each array row,
 * and answerList first checks the answer's code through JsonHttp.
 */
package cn.raltero.uhome.common.api;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the old managers' models from the server's JSON: each field of the model (its own and
 * its parents') takes the value of the JSON field of the same name, where there is one; fields of
 * number, truth or text kind, the others stay as the model sets them.
 */
public final class JsonModels {
	private JsonModels() {
	}

	public static <T> T fill(T model, JSONObject json) throws Exception {
		for (Class<?> type = model.getClass(); type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				// Static fields are skipped. isNull is true for a missing key as well as for JSON
				// null, so either one leaves the field's value as it was.
				if (Modifier.isStatic(field.getModifiers()) || json.isNull(field.getName())) {
					continue;
				}
				// Opens private fields for writing.
				field.setAccessible(true);
				String name = field.getName();
				Class<?> kind = field.getType();
				if (kind == int.class) {
					// The opt getters coerce: "12" as text fills an int with 12, and text that
					// can't be parsed gives 0.
					field.setInt(model, json.optInt(name));
				} else if (kind == long.class) {
					field.setLong(model, json.optLong(name));
				} else if (kind == double.class) {
					field.setDouble(model, json.optDouble(name));
				} else if (kind == float.class) {
					field.setFloat(model, (float) json.optDouble(name));
				} else if (kind == boolean.class) {
					field.setBoolean(model, json.optBoolean(name));
				} else if (kind == String.class) {
					// Numbers fill a String field as their text; fields of any other type are
					// never touched.
					field.set(model, json.optString(name));
				}
			}
		}
		return model;
	}

	/** One model a row of the array (none where there is no array). */
	public static <T> ArrayList<T> list(JSONArray rows, Class<T> type) throws Exception {
		ArrayList<T> models = new ArrayList<T>();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			// Each row must be a JSON object and the type needs a no-argument constructor, or this
			// throws.
			models.add(fill(type.getDeclaredConstructor().newInstance(), rows.getJSONObject(i)));
		}
		return models;
	}

	/** The answer's data as a list of models, on the response; the models, or null where it failed. */
	public static <T> List<T> answerList(JSONObject json, cn.weldabex.lib.net.ApiResponse response, Class<T> type) throws Exception {
		if (!JsonHttp.answer(json, response)) {
			return null;
		}
		ArrayList<T> models = list(json.optJSONArray("data"), type);
		// The data is set on the response only on success; missing data gives an empty list.
		response.setResultData(models);
		return models;
	}
}
