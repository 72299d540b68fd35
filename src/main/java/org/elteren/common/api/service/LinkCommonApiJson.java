package org.elteren.common.api.service;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * The one JSON form of the consumer API entities (common.api.entity), used by the actions that
 * publish them and by the clients that read them: bean properties by field name, null fields left
 * out, dates as epoch milliseconds.
 */
public final class LinkCommonApiJson {

	private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(Date.class, new TypeAdapter<Date>() {
		@Override
		public void write(JsonWriter out, Date value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				out.value(value.getTime());
			}
		}

		@Override
		public Date read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			return new Date(in.nextLong());
		}
	}).create();

	private LinkCommonApiJson() {
	}

	/**
	 * @param value an entity or a list of entities
	 * @return its JSON text
	 */
	public static String toJson(Object value) {
		return GSON.toJson(value);
	}

	/**
	 * @param json a JSON array, or "null"/blank for none
	 * @param elementClass class of the elements
	 * @return the list, or null when the text holds none
	 */
	public static <E> List<E> fromJsonList(String json, Class<E> elementClass) {
		return GSON.fromJson(json, TypeToken.getParameterized(List.class, elementClass).getType());
	}
}
