package com.brareno.ui.internal;

import static org.junit.Assert.assertEquals;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.model.ErrorCode;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The failure kind decides the response code every failed job reports.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONManagerTest {

    /**
     * Reads response_code from a composed message.
     */
    private static int code(String json) throws Exception {
        return new JSONObject(json).getInt("response_code");
    }

    @Test
    public void failureKindGivesResponseCode() throws Exception {
        assertEquals(100, code(JSONManager.composeDelegateMsg(new TimeoutException("t"), null)));
        // Both the SDK's TimeoutException and the java.util.concurrent one give code 100.
        assertEquals(100, code(JSONManager.composeDelegateMsg(new java.util.concurrent.TimeoutException(), null)));
        assertEquals(200, code(JSONManager.composeDelegateMsg(new RequestFailException("404"), null)));
        // In composeDelegateMsg, an unknown host counts as a request failure, code 200.
        assertEquals(200, code(JSONManager.composeDelegateMsg(new UnknownHostException("h"), null)));
        // A market failure is code 400.
        assertEquals(400, code(JSONManager.composeDelegateMsg(new MarketFailException(ErrorCode.API_ERR_PAY_USER_CANCEL), null)));
        // Any other exception is code 600.
        assertEquals(600, code(JSONManager.composeDelegateMsg(new IllegalStateException(), null)));
    }

    @Test
    public void apiFailureCarriesTheServersAnswer() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nickname", "kim");
        // The arguments are the result code, the message, the host and the request parameters.
        ApiFailException e = new ApiFailException("120", "bad token", "localhost", params);

        JSONObject msg = new JSONObject(JSONManager.composeDelegateMsg(e, null));
        assertEquals(300, msg.getInt("response_code"));
        JSONObject value = msg.getJSONObject("value");
        assertEquals("120", value.getString("result_code"));
        assertEquals("bad token", value.getString("result_msg"));
        assertEquals("localhost", value.getString("error_host"));
        assertEquals("kim", value.getJSONObject("error_params").getString("nickname"));
        // The timestamp is the exception's own, not the time the message was composed.
        assertEquals(e.getErrorTimestamp(), value.getLong("error_timestamp"));
    }

    @Test
    public void requestFailureMatchesApiAndMarketByExactClass() throws Exception {
        // The request variant also carries path and extra_info next to the failure value.
        JSONObject api = new JSONObject(JSONManager.composeDelegateMsgForRequest(
                new ApiFailException("200", "wrong", "h", null), "/p", "x"));
        assertEquals(300, api.getInt("response_code"));
        assertEquals("/p", api.getString("path"));
        assertEquals("x", api.getString("extra_info"));
        assertEquals("200", api.getJSONObject("value").getString("result_code"));

        assertEquals(400, code(JSONManager.composeDelegateMsgForRequest(
                new MarketFailException(ErrorCode.API_ERR_PAY_USER_CANCEL), "/p", null)));
        assertEquals(200, code(JSONManager.composeDelegateMsgForRequest(new RequestFailException("500"), "/p", null)));
        // unlike composeDelegateMsg, an unknown host is not a request failure here
        assertEquals(600, code(JSONManager.composeDelegateMsgForRequest(new UnknownHostException("h"), "/p", null)));
    }
}
