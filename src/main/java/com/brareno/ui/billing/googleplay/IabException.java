package com.brareno.ui.billing.googleplay;

/**
 * A failed call to the billing service, with its result.
 */
@SuppressWarnings("serial")
public class IabException extends Exception {
    private final IabResult result;

    public IabException(int response, String message) {
        super(message);
        // The message serves both as the exception's message and as the result's message.
        result = new IabResult(response, message);
    }

    public IabResult getResult() {
        return result;
    }
}
