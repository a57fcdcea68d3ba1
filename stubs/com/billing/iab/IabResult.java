package com.billing.iab;

/**
 * Stand-in for the in-app billing helper set's result: a response code (0 is success) and its
 * message.
 */
public class IabResult
{
	protected final int response;
	protected final String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public int getResponse()
	{
		return response;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isSuccess()
	{
		return IabHelper.BILLING_RESPONSE_RESULT_OK == response;
	}

	public boolean isFailure()
	{
		return false == isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
