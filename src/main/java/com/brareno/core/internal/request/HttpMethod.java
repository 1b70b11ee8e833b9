package com.brareno.core.internal.request;

/**
 * HTTP method of a UrlRequest. Only GET requests carry their parameters in the query string.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
