package com.dalvitia.ebridge;

/**
 * Runtime exception, rises on each error, provided with any api call on the client side.
 *
 */
public class ApiException extends RuntimeException
{
	public ApiException(String message)
	{
		super(message);
	}
}
