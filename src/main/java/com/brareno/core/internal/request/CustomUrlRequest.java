package com.brareno.core.internal.request;

import com.brareno.core.internal.request.dto.ApiAuthType;

/**
 * A request that also sends the salted secure id in the cp-ud header.
 */
public abstract class CustomUrlRequest<Result, Response> extends UrlRequest<Result, Response> {

    protected CustomUrlRequest(String rawUrl, HttpMethod method, ApiAuthType authType, RequestScheme scheme,
                               boolean staticRequest, boolean externalRequest) {
        super(rawUrl, method, authType, scheme, staticRequest, externalRequest);
    }
}
