package com.brareno.core.internal.request;

import com.brareno.core.internal.request.dto.ApiAuthType;

import java.util.Map;

/**
 * A request whose parameters are composed into the request's own form instead of being sent as
 * query parameters.
 */
public abstract class CompositeUrlRequest<Result, Response> extends UrlRequest<Result, Response> {

    protected CompositeUrlRequest(String rawUrl, HttpMethod method, ApiAuthType authType, RequestScheme scheme,
                                  boolean staticRequest, boolean externalRequest) {
        super(rawUrl, method, authType, scheme, staticRequest, externalRequest);
    }

    /**
     * Composes the given parameters, in place, into the parameters this request sends; each kind of
     * composite request has its own form.
     */
    public abstract void makeCompositeReqParam(Map<String, Object> params);
}
