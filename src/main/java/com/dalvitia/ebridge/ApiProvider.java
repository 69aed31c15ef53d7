package com.dalvitia.ebridge;

import com.google.common.primitives.Primitives;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.text.MessageFormat;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.AmqpTemplate;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(rollbackFor = Throwable.class)
public class ApiProvider
{
	@Inject
	private AmqpTemplate template;
	
	private final Logger logger = LoggerFactory.getLogger(getClass().getName());
	
	private String exchange, routingKey;
	
	/**
	 * @param exchange Exchange name, used to send and receive messages.
	 */
	@Required
	public void setExchange(String exchange)
	{
		this.exchange = exchange;
	}
	
	
	/**
	 * @param routingKey Routing key for queue binding.
	 */
	public void setRoutingKey(String routingKey)
	{
		this.routingKey = routingKey;
	}
	
	
	/**
	 * <p>Creates concrete proxy instance of the specified interface. Each method call will lead to the AMQP message
	 * to be sent to provided exchange and routing key.</p>
	 * 
	 * <p>All parameters and returning results will be automatically converted using Jackson library.
	 * Converting will be performed both on the client and the server side.</p>
	 * 
	 * <p>Do not forget to check correctness of conversion of generic types.</p>
	 * 
	 * @param type Interface to create the proxy for.
	 * @return The implementation of the provided interface.
	 */
	public <T> T getApi(final Class<T> type)
	{
		final Object api = Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				if (method.getDeclaringClass() == Object.class)
					return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
				return implCall(method.getName(), args, method.getReturnType(), method.getGenericReturnType());
			}
		});
		
		return type.isInstance(api) ? type.cast(api) : null;
	}
	
	
	private <T> T implCall(final String name, final Object[] args, final Class<T> resultClass, final Type resultType)
	{
		try
		{
			Object response = template.convertSendAndReceive(exchange, routingKey, new ApiCallData(name, args));
			if (response == null)
				throw new ApiException("No response from the EventBus server for the expected time");
			
			ApiResponse apiResponse = (ApiResponse)response;
			switch (apiResponse.getStatus())
			{
				case OK:
					Object responseData = ApiUtils.getConvertedObject(apiResponse.getData(), resultType);
					if (resultClass.isInstance(responseData))
						return resultClass.cast(responseData);
					if (resultClass.isPrimitive() && Primitives.wrap(resultClass).isInstance(responseData))
						return Primitives.wrap(resultClass).cast(responseData);
					break;
				
				case ERROR:
					throw new ApiException(apiResponse.getErrorMessage());
			}
			return null;
		}
		catch (IOException e)
		{
			throw new ApiException(MessageFormat.format(
					"Failed to connect EventBus server, queue = {0}, reason is: {1}", exchange, e.getMessage()));
		}
	}
}
