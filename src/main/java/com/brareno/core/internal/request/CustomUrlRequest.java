package com.brareno.core.internal.request;

import com.brareno.core.internal.request.dto.ApiAuthType;

import org.json.JSONObject;

/**
 * A pass-through call to any path of the platform's API; the caller gets the whole answer as
 * JSON text. It also sends the salted secure id in the cp-ud header.
 */
public class CustomUrlRequest extends ApiRequest<String> {

    public CustomUrlRequest(String rawUrl, HttpMethod method, ApiAuthType authType) {
        super(rawUrl, method, authType);
    }

    @Override
    public String handleResponse(JSONObject answer) {
        return answer.toString();
    }
}
