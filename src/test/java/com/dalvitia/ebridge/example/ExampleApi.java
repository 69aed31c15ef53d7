package com.dalvitia.ebridge.example;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Small api of the example, served by {@link ExampleApiImpl} and called through the proxy.
 *
 */
public interface ExampleApi
{
	int add(int a, int b);
	
	List<Item> scale(List<Item> items, int factor);
	
	Map<String, Item> index(Set<Item> items);
	
	void setGreeting(String greeting);
	
	String greet(String name);
	
	int divide(int a, int b);
	
	/**
	 * Plain object, passed as argument and result.
	 */
	class Item
	{
		public String name;
		public int count;
		
		public Item()
		{
		}
		
		public Item(final String name, final int count)
		{
			this.name = name;
			this.count = count;
		}
		
		@Override
		public String toString()
		{
			return name + ":" + count;
		}
	}
}
