package com.brareno.core.internal.request;

import com.brareno.core.internal.request.dto.ApiAuthType;

import org.json.JSONObject;

/**
 * A call to the platform's own API over https. The handler checks the answer's result_code, so
 * handleResponse gets only a successful answer, {"result_code":"000","result_msg":...,"value":...}.
 */
public abstract class ApiRequest<Result> extends UrlRequest<Result, JSONObject> {

    public ApiRequest(String rawUrl, HttpMethod method, ApiAuthType authType) {
        super(rawUrl, method, authType, RequestScheme.HTTPS, false, false);
    }

    @Override
    public PPHttpClient.ResponseHandler<JSONObject> getRequestHandler() {
        return new PPHttpClient.ApiResponseHandler(getMethod());
    }
}
