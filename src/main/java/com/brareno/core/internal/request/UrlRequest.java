package com.brareno.core.internal.request;

import com.brareno.core.internal.request.dto.ApiAuthType;

/**
 * One kind of server call: where it goes and how it authenticates, and how the raw response of
 * the http client is turned into the caller's result.
 *
 * @param <Result>   what handleResponse gives back to the caller
 * @param <Response> what the request handler reads from the http response
 */
public abstract class UrlRequest<Result, Response> {
    /**
     * All fields are final, so an instance describes one fixed call and can be sent again
     * unchanged.
     */
    private final String rawUrl;
    private final HttpMethod method;
    private final ApiAuthType authType;
    private final RequestScheme scheme;
    private final boolean staticRequest;
    private final boolean externalRequest;

    /**
     * @param rawUrl          the path, which may hold {name} variables filled from the params; for
     *                        external and file requests the full url
     * @param method          the http method
     * @param authType        how the request authenticates
     * @param scheme          the scheme used for the platform's own hosts
     * @param staticRequest   true to send the request to the static host instead of the api host
     * @param externalRequest true for a request that does not go to the platform's own API
     */
    protected UrlRequest(String rawUrl, HttpMethod method, ApiAuthType authType, RequestScheme scheme,
                         boolean staticRequest, boolean externalRequest) {
        this.rawUrl = rawUrl;
        this.method = method;
        this.authType = authType;
        this.scheme = scheme;
        this.staticRequest = staticRequest;
        this.externalRequest = externalRequest;
    }

    /**
     * The handler the http client uses to read the response body.
     */
    public abstract PPHttpClient.ResponseHandler<Response> getRequestHandler();

    /**
     * Turns the response read by the request handler into the caller's result.
     */
    public abstract Result handleResponse(Response response) throws Throwable;

    public String getRawUrl() {
        return rawUrl;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public ApiAuthType getAuthType() {
        return authType;
    }

    public RequestScheme getScheme() {
        return scheme;
    }

    public boolean isStaticRequest() {
        return staticRequest;
    }

    public boolean isExternalRequest() {
        return externalRequest;
    }

    @Override
    public String toString() {
        // Shows the raw url with its {name} variables still unfilled, so no param values appear in
        // logs.
        return getClass().getSimpleName() + "[" + method + " " + scheme + " " + rawUrl + ", auth=" + authType
                + ", static=" + staticRequest + ", external=" + externalRequest + "]";
    }
}
