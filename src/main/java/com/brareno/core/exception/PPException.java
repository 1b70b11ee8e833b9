package com.brareno.core.exception;

/**
 * The root of the failures of a platform server call.
 */
@SuppressWarnings("serial")
public class PPException extends Exception {
    public PPException(String message) {
        super(message);
    }
}
