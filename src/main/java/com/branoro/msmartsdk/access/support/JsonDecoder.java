/*
 * Fills an object from a JSON object by reflection. decode walks the class and its superclasses
 * and finds each field's key, then hands the raw JSON value to value, which converts it to the
 * field's type. Lists and nested objects call back into value and decode, so a whole tree is built
 * in one call. A field whose key is missing or null keeps the value the no-argument constructor
 * gave it.
 */
package com.branoro.msmartsdk.access.support;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON解码：对象的每个字段取同名（或别名表中所列）的JSON值，列表与嵌套对象逐层解码
 */
public final class JsonDecoder {

    private JsonDecoder() {
    }

    /**
     * An object of the class filled from the JSON; names maps a field to its JSON key where they
     * differ (null: none do).
     */
    @SuppressWarnings("unchecked")
    public static <T> T decode(JSONObject json, Class<?> type, Map<String, String> names) throws Exception {
        // The class must have an accessible no-argument constructor, or this throws.
        T object = (T) type.getDeclaredConstructor().newInstance();
        // Superclass fields are filled too, so a subclass of a decoded type also gets its base
        // class's fields.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and final fields are never written.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                // The names map applies only at the top level; nested objects are decoded with
                // null, so they use the field names.
                String key = names != null && names.containsKey(field.getName()) ? names.get(field.getName()) : field.getName();
                if (json.has(key) && !json.isNull(key)) {
                    field.setAccessible(true);
                    field.set(object, value(json.get(key), field.getType(), field.getGenericType()));
                }
            }
        }
        return object;
    }

    private static Object value(Object raw, Class<?> type, Type generic) throws Exception {
        if (type == String.class) {
            // Any JSON value, even an object or array, becomes its text.
            return String.valueOf(raw);
        } else if (type == int.class || type == Integer.class) {
            // Numbers are narrowed, so 3.7 becomes 3, and strings are parsed, so "42" becomes 42;
            // a string that is not a number throws.
            return raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(String.valueOf(raw));
        } else if (type == long.class || type == Long.class) {
            return raw instanceof Number ? ((Number) raw).longValue() : Long.parseLong(String.valueOf(raw));
        } else if (type == double.class || type == Double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(String.valueOf(raw));
        } else if (type == boolean.class || type == Boolean.class) {
            // A string gives true only if it equals "true", ignoring case; anything else gives
            // false.
            return raw instanceof Boolean ? raw : Boolean.parseBoolean(String.valueOf(raw));
        } else if (List.class.isAssignableFrom(type)) {
            // The item type comes from the field's declared generic argument, so the field must be
            // declared with a concrete element class.
            Class<?> item = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) raw;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.get(i), item, item));
            }
            return list;
        } else if (raw instanceof JSONObject) {
            // A nested object is decoded as the field's declared class.
            return JsonDecoder.<Object>decode((JSONObject) raw, type, null);
        }
        // Any other value is returned as it is, and field.set throws if it doesn't fit the field.
        return raw;
    }
}
