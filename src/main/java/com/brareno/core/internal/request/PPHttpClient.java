package com.brareno.core.internal.request;

import android.net.Uri;

import com.brareno.base.util.PPStreamUtil;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The http client every UrlRequest goes through, over HttpURLConnection. One instance, from
 * getClient().
 */
public class PPHttpClient {

    /**
     * Reads the http response into what the request's handleResponse takes.
     */
    public interface ResponseHandler<Response> {
        HttpMethod getMethod();

        Response handle(Uri uri, Map<String, Object> params, InputStream body) throws Exception;
    }

    /**
     * Reads the platform's answer, {"result_code":...,"result_msg":...,"value":...}. A code other
     * than API_OK raises ApiFailException with the host and the request's params, secrets left
     * out.
     */
    public static class ApiResponseHandler implements ResponseHandler<JSONObject> {
        private static final List<String> SECRET_PARAMS = Arrays.asList("app_secret", "member_pw", "access_token",
                "provider_access_token", "access_token_secret");
        private final HttpMethod method;

        public ApiResponseHandler(HttpMethod method) {
            this.method = method;
        }

        @Override
        public HttpMethod getMethod() {
            return method;
        }

        @Override
        public JSONObject handle(Uri uri, Map<String, Object> params, InputStream body) throws Exception {
            JSONObject answer = new JSONObject(new String(readBytes(body), "UTF-8"));
            String resultCode = answer.optString("result_code");
            if (!ErrorCode.API_OK.code.equals(resultCode)) {
                Map<String, Object> errorParams = new HashMap<String, Object>(params);
                errorParams.keySet().removeAll(SECRET_PARAMS);
                throw new ApiFailException(resultCode, answer.optString("result_msg"), uri.getHost(), errorParams,
                        answer.optJSONObject("value"));
            }
            return answer;
        }
    }

    private static final PPHttpClient client = new PPHttpClient();

    private PPHttpClient() {
    }

    public static PPHttpClient getClient() {
        return client;
    }

    /**
     * Sends the request and gives the response to the handler. Headers go as given; a GET's
     * params are already in the uri's query, other methods send them in the body (form encoded,
     * or JSON when the Content-Type header says so). An answer later than the request timeout
     * raises TimeoutException; a status other than 200 or an unreachable host RequestFailException.
     */
    public <Response> Response execute(Uri uri, Map<String, Object> headers, Map<String, Object> params,
                                       ResponseHandler<Response> handler) throws Exception {
        int timeout = PPCore.getRequestTimeout();
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(handler.getMethod().name());
            for (Map.Entry<String, Object> e : headers.entrySet())
                conn.setRequestProperty(e.getKey(), String.valueOf(e.getValue()));

            if (handler.getMethod() != HttpMethod.GET && params != null) {
                byte[] body;
                if (String.valueOf(headers.get("Content-Type")).contains("json")) {
                    body = new JSONObject(params).toString().getBytes("UTF-8");
                } else {
                    Uri.Builder form = new Uri.Builder();
                    for (Map.Entry<String, Object> e : params.entrySet())
                        form.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
                    body = String.valueOf(form.build().getEncodedQuery()).getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }

            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                throw new RequestFailException("HTTP " + status + " from " + uri.getHost() + uri.getPath());
            InputStream in = conn.getInputStream();
            try {
                return handler.handle(uri, params, in);
            } finally {
                PPStreamUtil.closeQuietly(in);
            }
        } catch (SocketTimeoutException e) {
            throw new TimeoutException("no answer from " + uri.getHost() + " in " + timeout + " ms");
        } catch (IOException e) {
            throw new RequestFailException(e.toString());
        } finally {
            conn.disconnect();
        }
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
