package com.brareno.ui.billing.googleplay;

/**
 * Result of an in-app billing operation: a response code (IabHelper's BILLING_RESPONSE_RESULT_* or
 * IABHELPER_* values) and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // Only 0 is a success; any other store code, and every negative IABHELPER_* code, is a
        // failure.
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
