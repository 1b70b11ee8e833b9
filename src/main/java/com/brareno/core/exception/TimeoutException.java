package com.brareno.core.exception;

/**
 * The server did not answer within the request timeout.
 */
@SuppressWarnings("serial")
public class TimeoutException extends PPException {
    public TimeoutException(String message) {
        super(message);
    }
}
