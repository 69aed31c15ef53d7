/*
 * Checks that ApiUtils.getConvertedObject turns loosely parsed json into a declared generic type.
 * Each case first parses json to a plain Object, as a message delivers it, and then converts it to
 * the type held by a TypeReference.
 */
package com.dalvitia.ebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.dalvitia.ebridge.example.ExampleApi.Item;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ApiUtilsTest
{
	private static final String ITEM = "{\"name\":\"plum\",\"count\":3}";
	
	@Test
	public void convertsLooseValuesToTypedForm() throws IOException
	{
		assertEquals(3, convert(ITEM, new TypeReference<Item>() {}).count);
		assertEquals("plum", convert("[" + ITEM + "]", new TypeReference<List<Item>>() {}).get(0).name);
		assertEquals("plum", convert("[" + ITEM + "]", new TypeReference<Set<Item>>() {}).iterator().next().name);
		// The json key "7" arrives as a string, so the map's keys must be converted to the Integer
		// 7 for get(7) to find the item.
		assertEquals(3, convert("{\"7\":" + ITEM + "}", new TypeReference<Map<Integer, Item>>() {}).get(7).count);
		// Nesting of two generic levels: a list whose elements are maps from String to Item.
		assertEquals(3, convert("[{\"a\":" + ITEM + "}]", new TypeReference<List<Map<String, Item>>>() {}).get(0).get("a").count);
	}
	
	@Test
	public void keepsNullAndRefusesWrongValue() throws IOException
	{
		assertNull(ApiUtils.getConvertedObject(null, Item.class));
		// A bare json string cannot become an Item, so the conversion throws IOException instead
		// of returning a value.
		assertThrows(IOException.class, () -> convert("\"plum\"", new TypeReference<Item>() {}));
	}
	
	/** Reads json loosely, as a message gives it, and converts it with ApiUtils. */
	@SuppressWarnings("unchecked")
	private static <T> T convert(final String json, final TypeReference<T> type) throws IOException
	{
		// The cast is unchecked because getConvertedObject takes a reflective Type and returns
		// Object.
		return (T)ApiUtils.getConvertedObject(new ObjectMapper().readValue(json, Object.class), type.getType());
	}
}
