package com.brareno.core;

/**
 * DEBUG writes every log line; ERROR only errors. See PPProperties.PPLogLevel for the numbers.
 */
public enum LogLevel {
    /**
     * DEBUG is OptionalConfig's default.
     */
    DEBUG, ERROR
}
