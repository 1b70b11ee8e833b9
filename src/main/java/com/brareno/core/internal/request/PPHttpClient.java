package com.brareno.core.internal.request;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The http client every UrlRequest goes through. One instance, from getClient().
 */
public class PPHttpClient {

    /**
     * Reads the http response into what the request's handleResponse takes.
     */
    public interface ResponseHandler<Response> {
        Response handle(int status, InputStream body) throws IOException;
    }

    private static final PPHttpClient client = new PPHttpClient();

    private PPHttpClient() {
    }

    public static PPHttpClient getClient() {
        return client;
    }

    /**
     * Sends the request and gives the response to the handler.
     *
     * @param uri     the full request uri
     * @param headers the request headers
     * @param params  the request parameters
     * @param handler reads the response
     * @return what the handler read
     */
    public <Response> Response execute(Uri uri, Map<String, Object> headers, Map<String, Object> params,
                                       ResponseHandler<Response> handler) throws IOException {
        throw new UnsupportedOperationException("PPHttpClient.execute: issue 3 (request layer)");
    }
}
