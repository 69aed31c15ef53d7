/*
 * Serves API calls on the receiving side of the bridge. Each incoming message is decoded into an
 * ApiCallData, the named method is looked up on the API type and invoked on the implementation,
 * and the outcome is wrapped in an ApiResponse. That response is sent to the message's reply-to
 * address, where ApiProvider's convertSendAndReceive waits for it. Failures during lookup,
 * argument conversion or invocation become ERROR responses rather than exceptions.
 */
package com.dalvitia.ebridge;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Address;
import org.springframework.amqp.core.AddressUtils;
import org.springframework.amqp.core.AmqpTemplate;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageListener;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.support.converter.MessageConverter;

/**
 * 
 * Message listener that dispatches incoming api calls to the implementation and sends the result
 * to the reply-to address.
 *
 * @param <T> api implementation type.
 */
public class EBridgeListener<T> implements MessageListener
{
	private T apiImpl;
	private Class<T> type;
	
	@Inject
	private MessageConverter messageConverter;
	@Inject
	private AmqpTemplate template;
	
	private final Logger logger = LoggerFactory.getLogger(getClass().getName());
	
	/**
	 * @param apiImpl api implementation.
	 * @param type api type, whose methods are looked up by name.
	 */
	public EBridgeListener(final T apiImpl, final Class<T> type)
	{
		this.apiImpl = apiImpl;
		this.type = type;
	}


	public void onMessage(final Message message)
	{
		final ApiCallData data = (ApiCallData)messageConverter.fromMessage(message);
		ApiResponse result;

		logger.info("Get new message: {}", data.getMethodName());

		try
		{
			final Method method = getMethodByName(data.getMethodName());
			if (method == null)
				result = new ApiResponse(ApiResponseStatus.ERROR, "No such method implementation");
			else
			{
				// Each argument is converted in place to its method's generic parameter type, so a
				// List<Foo> parameter receives Foo elements.
				final Type[] argsClasses = method.getGenericParameterTypes();
				final Object[] args = data.getArgs();

				for (int i = 0; i < argsClasses.length; i++)
					args[i] = ApiUtils.getConvertedObject(args[i], argsClasses[i]);

				result = new ApiResponse(method.invoke(apiImpl, args));
			}

		}
		catch (IllegalAccessException e)
		{
			result = new ApiResponse(ApiResponseStatus.ERROR, "Illegal method implementation: " + e.getMessage());
		}
		catch (InvocationTargetException e)
		{
			// The cause is the exception thrown by the implementation itself, and its message is
			// what the client's ApiException will carry.
			result = new ApiResponse(ApiResponseStatus.ERROR, "Illegal method implementation: " + e.getCause().getMessage());
		}
		catch (IOException e)
		{
			result = new ApiResponse(ApiResponseStatus.ERROR, "Failed to parse arguments: " + e.getMessage());
		}
		catch (Exception e)
		{
			result = new ApiResponse(ApiResponseStatus.ERROR, e.getMessage());
		}
		logger.info("Send response message: {}", result);
		// The reply goes back to the address the caller named in its own message.
		send(result, AddressUtils.decodeReplyToAddress(message));
	}


	private void send(final Object object, final Address replyToAddress)
	{
		final Message message = messageConverter.toMessage(object, new MessageProperties());
		
		template.send(replyToAddress.getExchangeName(), replyToAddress.getRoutingKey(), message);
	}
	
	
	private Method getMethodByName(final String methodName)
	{
		Method method = null;
		// Searches the API type and then its superclasses, returning the first method with that
		// name, so overloads are not told apart. An interface has no superclass, so its search
		// ends after one pass, with getMethods also covering inherited public methods.
		for (Class clazz = type; method == null && clazz != null; clazz = clazz.getSuperclass())
		{
			for (final Method m : clazz.isInterface() ? clazz.getMethods() : clazz.getDeclaredMethods())
				if (m.getName().equals(methodName))
				{
					method = m;
					break;
				}
		}
		return method;
	}
}
