/*
 * Wraps an IabResult in a checked exception so that a billing failure carries its response code
 * and message to callers.
 */
package com.billing.iab;

public class BillingException extends Exception {

	IabResult result;

	public BillingException(IabResult r) {
		this(r, null);
	}

	public BillingException(int response, String message) {
		this(new IabResult(response, message)); 
	}

	/**
	 * All other constructors end here, and the result's message becomes the exception message.
	 */
	public BillingException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		result = r;
	}

	public BillingException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause); 
	}

	/** Returns the IabResult that caused this exception to be thrown. */
	public IabResult getResult() {
		return result;
	}
}
