/*
 * Server-side logic of the example api, reached over the bus. Only setGreeting changes state;
 * greet reads that state in later calls.
 */
package com.dalvitia.ebridge.example;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Implementation of the example api, run on the server side by the EBridgeListener.
 *
 */
public class ExampleApiImpl implements ExampleApi
{
	/**
	 * Kept on the instance, so a greeting set by one call applies to every later greet.
	 */
	private String greeting = "Hello";
	
	public int add(final int a, final int b)
	{
		return a + b;
	}
	
	public List<Item> scale(final List<Item> items, final int factor)
	{
		final List<Item> result = new ArrayList<Item>();
		for (final Item item : items)
			result.add(new Item(item.name, item.count * factor));
		return result;
	}
	
	public Map<String, Item> index(final Set<Item> items)
	{
		// A TreeMap sorts entries by name, and a duplicate name keeps the item added last.
		final Map<String, Item> result = new TreeMap<String, Item>();
		for (final Item item : items)
			result.put(item.name, item);
		return result;
	}
	
	public void setGreeting(final String greeting)
	{
		this.greeting = greeting;
	}
	
	public String greet(final String name)
	{
		return greeting + ", " + name;
	}
	
	public int divide(final int a, final int b)
	{
		// When b is zero this throws ArithmeticException, which callers receive as a remote error.
		return a / b;
	}
}
