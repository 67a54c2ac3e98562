/*
 * Shared Gson instance with NaturalDeserializer registered for Map, used by JsonManager to parse
 * and write records.
 */
package com.zenravio.goccia.json_parse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class ParseJson {
	public  static Gson gson = new GsonBuilder()
			.registerTypeAdapter(Map.class, new NaturalDeserializer())
			.create();
}
