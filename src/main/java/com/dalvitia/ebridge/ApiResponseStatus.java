package com.dalvitia.ebridge;

public enum ApiResponseStatus
{
	/**
	 * Successful method call completion
	 */
	OK,
	
	/**
	 * Error during method call
	 */
	ERROR
}
