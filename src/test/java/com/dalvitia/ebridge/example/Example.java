/*
 * Starts both sides from one context and prints each example call's result, including a failing
 * divide. The try-with-resources closes the context when main ends.
 */
package com.dalvitia.ebridge.example;

import java.util.Arrays;
import java.util.HashSet;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.dalvitia.ebridge.ApiException;
import com.dalvitia.ebridge.ApiProvider;
import com.dalvitia.ebridge.example.ExampleApi.Item;

/**
 * Starts both sides from example-context.xml and calls the example api through the proxy.
 *
 */
public class Example
{
	public static void main(final String[] args)
	{
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml"))
		{
			final ExampleApi api = context.getBean(ApiProvider.class).getApi(ExampleApi.class);
			System.out.println("add(2, 3) = " + api.add(2, 3));
			System.out.println("scale([apple:1, pear:2], 10) = "
					+ api.scale(Arrays.asList(new Item("apple", 1), new Item("pear", 2)), 10));
			System.out.println("index({plum:3}) = " + api.index(new HashSet<Item>(Arrays.asList(new Item("plum", 3)))));
			api.setGreeting("Hi");
			System.out.println("greet(\"Bob\") after setGreeting(\"Hi\") = " + api.greet("Bob"));
			try
			{
				// Division by zero on the server reaches the client as an ApiException, which is
				// caught so the context is still closed normally.
				api.divide(1, 0);
			}
			catch (ApiException e)
			{
				System.out.println("divide(1, 0) failed: " + e.getMessage());
			}
		}
	}
}
