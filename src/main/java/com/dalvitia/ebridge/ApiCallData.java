package com.dalvitia.ebridge;

/**
 * Api call message, sent by the client side: the name of the called method and its arguments.
 *
 */
public class ApiCallData
{
	private String methodName;
	private Object[] args;
	
	public ApiCallData()
	{
	}
	
	/**
	 * @param methodName name of the called method.
	 * @param args call arguments, null when the method has none.
	 */
	public ApiCallData(final String methodName, final Object[] args)
	{
		this.methodName = methodName;
		this.args = args;
	}
	
	public String getMethodName()
	{
		return methodName;
	}
	
	public void setMethodName(final String methodName)
	{
		this.methodName = methodName;
	}
	
	public Object[] getArgs()
	{
		return args;
	}
	
	public void setArgs(final Object[] args)
	{
		this.args = args;
	}
}
