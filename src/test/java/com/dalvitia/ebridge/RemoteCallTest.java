/*
 * Drives real round trips: the example context starts both sides, and each test calls ExampleApi
 * through the proxy over RabbitMQ. One context and one proxy are shared by all tests, created
 * before the first test and closed after the last. Providers that must differ from the example's
 * are built in child contexts that inherit its beans.
 */
package com.dalvitia.ebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

import com.dalvitia.ebridge.example.ExampleApi;
import com.dalvitia.ebridge.example.ExampleApi.Item;

/**
 * Round trips through the example context against the real RabbitMQ.
 */
public class RemoteCallTest
{
	/** Client side interface with one method more than the served api. */
	public interface ExtendedApi extends ExampleApi
	{
		/**
		 * The served implementation has no multiply, so a call to it comes back as the "No such
		 * method implementation" error.
		 */
		int multiply(int a, int b);
	}
	
	private static ClassPathXmlApplicationContext context;
	private static ExampleApi api;
	
	@BeforeClass
	public static void start()
	{
		context = new ClassPathXmlApplicationContext("example-context.xml");
		api = context.getBean(ApiProvider.class).getApi(ExampleApi.class);
	}
	
	@AfterClass
	public static void stop()
	{
		context.close();
	}
	
	@Test
	public void remoteCall()
	{
		assertEquals(5, api.add(2, 3));
		final List<Item> scaled = api.scale(Arrays.asList(new Item("apple", 1), new Item("pear", 2)), 10);
		assertEquals(20, scaled.get(1).count);
		assertEquals(3, api.index(Collections.singleton(new Item("plum", 3))).get("plum").count);
		// Server-side state persists between calls, so greet sees the greeting set here and
		// returns "Hi, Bob" instead of "Hello, Bob".
		api.setGreeting("Hi");
		assertEquals("Hi, Bob", api.greet("Bob"));
	}
	
	@Test
	public void remoteErrors()
	{
		// The server's integer division by zero throws ArithmeticException, which reaches the
		// client as an ApiException whose message ends with the original "/ by zero".
		assertEquals("Illegal method implementation: / by zero",
				assertThrows(ApiException.class, () -> api.divide(1, 0)).getMessage());
		assertEquals("No such method implementation", assertThrows(ApiException.class,
				() -> context.getBean(ApiProvider.class).getApi(ExtendedApi.class).multiply(2, 3)).getMessage());
		
		// This provider has an exchange but the routing key "nobody", so no server answers and the
		// proxy gives up with the timeout message asserted below.
		final ExampleApi unbound = child(provider().addPropertyValue("exchange", "ebridge")).getBean(ApiProvider.class)
				.getApi(ExampleApi.class);
		assertEquals("No response from the EventBus server for the expected time",
				assertThrows(ApiException.class, () -> unbound.add(2, 3)).getMessage());
	}
	
	@Test
	public void providerWithoutExchangeIsRefused()
	{
		// A provider with a routing key but no exchange property fails when the child context is
		// created, and the error message names the missing property.
		assertTrue(assertThrows(BeanCreationException.class, () -> child(provider())).getMessage().contains("'exchange'"));
	}
	
	private static BeanDefinitionBuilder provider()
	{
		return BeanDefinitionBuilder.genericBeanDefinition(ApiProvider.class).addPropertyValue("routingKey", "nobody");
	}
	
	/** Starts a context beside the example's that holds one more ApiProvider. */
	private static GenericApplicationContext child(final BeanDefinitionBuilder provider)
	{
		final GenericApplicationContext child = new GenericApplicationContext(context);
		// Without these processors the child would not apply annotation-driven configuration to
		// the provider bean.
		AnnotationConfigUtils.registerAnnotationConfigProcessors(child);
		child.registerBeanDefinition("provider", provider.getBeanDefinition());
		// Refresh instantiates the provider, so a configuration error surfaces here as
		// BeanCreationException.
		child.refresh();
		return child;
	}
}
