package com.zenravio.goccia.json_parse;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads any JSON value into plain Java values: objects become a LinkedHashMap, arrays an
 * ArrayList, whole numbers an Integer (a Long when they do not fit in an int), other numbers a
 * Double, then String, Boolean or null. Gson's own Map handling would turn every number into a
 * Double, but the callers cast the analysis values with (Integer).
 */
public class NaturalDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// A JSON null inside an object keeps its key in the map, with a null value.
		if (json.isJsonNull()) {
			return null;
		} else if (json.isJsonPrimitive()) {
			return handlePrimitive(json.getAsJsonPrimitive());
		} else if (json.isJsonArray()) {
			return handleArray(json.getAsJsonArray(), typeOfT, context);
		} else {
			return handleObject(json.getAsJsonObject(), typeOfT, context);
		}
	}

	private Object handlePrimitive(JsonPrimitive json) {
		if (json.isBoolean()) {
			return json.getAsBoolean();
		} else if (json.isString()) {
			return json.getAsString();
		}
		// Parsing the text keeps the exact value. "3.0" and "1e3" give the Integers 3 and 1000,
		// "2147483648" gives a Long, and "1.5" gives a Double.
		BigDecimal number = new BigDecimal(json.getAsString());
		try {
			return number.intValueExact();
		} catch (ArithmeticException notInt) {
			try {
				return number.longValueExact();
			} catch (ArithmeticException notLong) {
				// Fractions and values beyond long range become Double and may lose digits.
				return number.doubleValue();
			}
		}
	}

	private List<Object> handleArray(JsonArray json, Type typeOfT,
			JsonDeserializationContext context) {
		List<Object> list = new ArrayList<Object>(json.size());
		for (JsonElement element : json) {
			// Nested values recurse through this class rather than context, so every level gets
			// the same number handling. Depth is bounded by the thread stack.
			list.add(deserialize(element, typeOfT, context));
		}
		return list;
	}

	private Map<String, Object> handleObject(JsonObject json, Type typeOfT,
			JsonDeserializationContext context) {
		// LinkedHashMap keeps the key order of the JSON text.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			map.put(entry.getKey(), deserialize(entry.getValue(), typeOfT, context));
		}
		return map;
	}

}
