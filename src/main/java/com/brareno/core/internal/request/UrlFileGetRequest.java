package com.brareno.core.internal.request;

import com.brareno.core.internal.request.dto.ApiAuthType;

/**
 * A request for a file at a full url. RequestProcessor uses the raw url as is: no host, path
 * variables or query parameters are applied.
 */
public abstract class UrlFileGetRequest<Result, Response> extends UrlRequest<Result, Response> {

    protected UrlFileGetRequest(String rawUrl, HttpMethod method, ApiAuthType authType, RequestScheme scheme,
                                boolean staticRequest, boolean externalRequest) {
        super(rawUrl, method, authType, scheme, staticRequest, externalRequest);
    }
}
