package com.brareno.base.exception;

/**
 * An SDK failure with the response code the delegate reports, such as 400 for a payment or 500
 * for a cancel.
 */
@SuppressWarnings("serial")
public class PPException extends Exception {
    private final int mErrorCode;

    /**
     * This constructor leaves the message null. The error code is fixed at construction.
     */
    public PPException(int errorCode) {
        super();
        mErrorCode = errorCode;
    }

    public PPException(int errorCode, String detailMessage) {
        super(detailMessage);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
