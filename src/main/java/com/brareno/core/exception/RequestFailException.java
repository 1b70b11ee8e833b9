package com.brareno.core.exception;

/**
 * The server answered with an HTTP status other than 200, or could not be reached.
 */
@SuppressWarnings("serial")
public class RequestFailException extends PPException {
    public RequestFailException(String message) {
        super(message);
    }
}
