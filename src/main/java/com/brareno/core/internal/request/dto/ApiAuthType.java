package com.brareno.core.internal.request.dto;

/**
 * How a request authenticates: APP_AUTH sends the app's config entries as headers, TOKEN_AUTH
 * sends the user's access token, NONE sends neither.
 */
public enum ApiAuthType {
    APP_AUTH,
    TOKEN_AUTH,
    /**
     * Used by requests to outside hosts, such as UrlFileGetRequest.
     */
    NONE
}
