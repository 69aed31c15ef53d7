package com.dalvitia.ebridge;

/**
 * Api call result, sent by the server side to the reply-to address.
 *
 */
public class ApiResponse
{
	private ApiResponseStatus status;
	private Object data;
	private String errorMessage;
	
	public ApiResponse()
	{
	}
	
	/**
	 * @param data result of the successful method call.
	 */
	public ApiResponse(final Object data)
	{
		this.status = ApiResponseStatus.OK;
		this.data = data;
	}
	
	/**
	 * @param status call status.
	 * @param errorMessage what went wrong.
	 */
	public ApiResponse(final ApiResponseStatus status, final String errorMessage)
	{
		this.status = status;
		this.errorMessage = errorMessage;
	}
	
	public ApiResponseStatus getStatus()
	{
		return status;
	}
	
	public void setStatus(final ApiResponseStatus status)
	{
		this.status = status;
	}
	
	public Object getData()
	{
		return data;
	}
	
	public void setData(final Object data)
	{
		this.data = data;
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public void setErrorMessage(final String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
	
	@Override
	public String toString()
	{
		return status == ApiResponseStatus.OK ? status + ": " + data : status + ": " + errorMessage;
	}
}
