/*
 * Turns SDK results and errors into JSON strings and delivers them to the app, either to the
 * delegate held by PPImpl or to a PPCallback. Success paths put response_code 0 beside a value.
 * Failure paths map the Throwable's type to a numeric response_code and fill value with error
 * details, which for ApiFailException and MarketFailException come from the exception. Almost
 * every invoke method first checks that a valid PPImpl with a non-null delegate exists and
 * otherwise does nothing. Where a callback is present it gets the string through onSuccess or
 * onError instead of the delegate.
 */
package com.brareno.ui.internal;

import android.widget.Toast;

import com.brareno.core.PPCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so it keeps no state of its own; the callbacks and the delegate live
 * in CallbackManager and PPImpl.
 */
public class JSONManager {

    /**
     * Every composed message has this top-level key, and all of them except the invitation
     * error-code form also have PP_KEY_VALUE beside it.
     */
    private static final String PP_KEY_RESPONSE_CODE = "response_code";
    private static final String PP_KEY_VALUE         = "value";

    /**
     * Request results echo the path and extra_info they were made with, so the receiver can match
     * a reply to its request.
     */
    public static final String KEY_PATH = "path";
    // View Kind
    public static final String KEY_VIEW_KIND = "view_kind";

    public static final String KEY_EXTRA_INFO = "extra_info";

    // for purchase
    public static final String KEY_STORE_INAPP_ID = "store_product_id";
    public static final String KEY_STORE_PRODUCT_TYPE = "store_product_type";
    public static final String KEY_PAY_ID = "pay_id";
    public static final String KEY_DEVELOPER_PAYLOAD = "developer_payload";
    public static final String KEY_USER_PAYLOAD = "user_payload";
    public static final String KEY_TRANSACTION_ID = "transaction_id";
    public static final String KEY_PURCHASE_TOKEN = "purchase_token";
    public static final String KEY_PURCHASED_TIME = "purchased_time";
    public static final String KEY_IS_ALREADY_PURCHASED = "is_already_purchased";

    // for pay limit
    public static final String KEY_PAY_LIMIT = "pay_limit";
    public static final String KEY_PAY_REMAINING_AMOUNT = "pay_remaining_amount";


    /**
     * These keys shape the local-price message as
     * {"value":{"price_currency_code":..,"price":{id:price,...}},"response_code":..}.
     */
    private static final String PRICE_CURRENCY_CODE = "price_currency_code";
    public static final String LOCAL_PRICE_PRODUCT_ID = "productId";
    public static final String LOCAL_PRICE = "price";


    /**
     * Error detail keys used inside the value object of failure messages; only failures built from
     * an ApiFailException, or from MarketFailException in composeDelegateMsg, fill host, timestamp
     * and message.
     */
    public static final String PP_KEY_ERR_PARAMS = "error_params";
    public static final String PP_KEY_ERR_MESSAGE = "error_message";
    public static final String PP_KEY_ERR_HOST = "error_host";
    public static final String PP_KEY_ERR_TIMESTAMP = "error_timestamp";

    public static final String PP_KEY_RESULT_CODE = "result_code";
    public static final String PP_KEY_RESULT_MSG = "result_msg";


    /**
     * Needs both a valid PPImpl instance and a non-null delegate. Every invoke method below except
     * the list form of invokeOnRetryPurchase checks this first and returns silently when it is
     * false, so a callback passed in is not called either in that case.
     */
    private static boolean isMainDelegateValid() {
        return PPImpl.getInstanceIfValid() != null && ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate() != null;
    }

    /**
     * Precondition: isMainDelegateValid() must have returned true just before, or the cast result
     * is null and the getDelegate call throws NullPointerException.
     */
    private static PPDelegate getMainDelegate() {
        return ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
    }

    /**
     * All three keys are present but null. Because org.json's put with a null value drops the key,
     * composing this map alone gives an empty object, e.g. a timeout becomes
     * {"response_code":100,"value":{}}.
     */
    private static Map<String, Object> makeDefaultErrorData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(PP_KEY_ERR_PARAMS, null);
        map.put(PP_KEY_RESULT_CODE, null);
        map.put(PP_KEY_RESULT_MSG, null);

        return map;
    }

    /**
     * Copies a map into a JSONObject one level deep. A value that is a Map becomes a nested
     * JSONObject; everything else, including a JSONObject already built, is stored as is. Null
     * values leave their key out. A JSONException stops the loop, so the keys after the failing
     * one are missing from the partial object that is returned.
     */
    private static JSONObject makeData(Map<String, Object> params) {
        JSONObject innerValues = new JSONObject();
        try {
            Set<String> keys = params.keySet();
            Iterator<String> iter = keys.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = params.get(key);

                // The instanceof test is already false for null, so a null value goes to the plain
                // put below and removes the key.
                if (value != null && value instanceof Map) {
                    innerValues.put(key, new JSONObject((Map<?, ?>) value));
                } else {
                    innerValues.put(key, value);
                }
            }
        } catch (JSONException e) {
            PPLog.e("JSONException in makeData. e:", e + ", params:" + params.toString());
        }
        return innerValues;
    }

    /**
     * Wraps the converted map under error_params. Returns null, not a partial object, if the outer
     * put fails, so callers must handle a null result.
     */
    public static JSONObject makeErrorParams(Map<String, Object> params) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            JSONObject errorParams = makeData(params);
            object.put(PP_KEY_ERR_PARAMS, errorParams);
        } catch (JSONException e) {
            PPLog.w("makeErrorParams", e);
            object = null;
        }
        return object;
    }

    /**
     * Builds a failure message from the exception type: timeouts give 100, request failures and
     * unknown hosts 200, MarketFailException 400, ApiFailException 300, anything else 600. A null
     * params acts like an empty map. In that case the three copied keys are all null and the value
     * comes out as {}.
     */
    public static String composeDelegateMsg(Throwable e, Map<String, Object> params) {
        if (params == null) {
            params = Util.<String, Object>newMap();
        }
        // Only error_params, result_code and result_msg are taken from params; any other keys in
        // it are ignored for the non-API exception types.
        Map<String, Object> resultMap = Util.<String, Object>newMap(PP_KEY_ERR_PARAMS, params.get(PP_KEY_ERR_PARAMS),
                PP_KEY_RESULT_CODE, params.get(PP_KEY_RESULT_CODE), PP_KEY_RESULT_MSG, params.get(PP_KEY_RESULT_MSG));

        int respCode = 600;

        // The project's own TimeoutException and the java.util.concurrent one are both mapped to
        // 100.
        if (e instanceof TimeoutException || e instanceof java.util.concurrent.TimeoutException) {
            respCode = 100;
        } else if (e instanceof RequestFailException || e instanceof UnknownHostException) {
            respCode = 200;
        } else if (e instanceof MarketFailException) {
            respCode = 400;
            // For both API-type failures the map is replaced by one built from the exception, so
            // result_code and result_msg from params are dropped in favour of the exception's own.
            resultMap = getErrorParamsFromAE(e, params);
        } else if (e instanceof ApiFailException) {
            respCode = 300;
            resultMap = getErrorParamsFromAE(e, params);
        }

        return composeDelegateMsg(respCode, resultMap);
    }

    /**
     * The cast needs e to be an ApiFailException instance, and params must hold a JSONObject or
     * null under error_params. A non-null error_params from the caller wins over the exception's
     * own, which lets purchase failures report their store details. Host, timestamp, message,
     * result code and result message always come from the exception.
     */
    private static Map<String, Object> getErrorParamsFromAE(Throwable e, Map<String, Object> params) {
        ApiFailException ae = (ApiFailException) e;
        JSONObject errorParams = (JSONObject) params.get(PP_KEY_ERR_PARAMS);
        return Util.<String, Object>newMap(PP_KEY_ERR_PARAMS, errorParams != null ? errorParams : ae.getErrorParams(),
                PP_KEY_ERR_HOST, ae.getErrorHost(), PP_KEY_ERR_TIMESTAMP, ae.getErrorTimestamp(), PP_KEY_ERR_MESSAGE,
                ae.getErrorMessage(), PP_KEY_RESULT_CODE, ae.resultCode, PP_KEY_RESULT_MSG, ae.resultMsg);
    }

    /**
     * A null params gives "value":null, unlike an empty or all-null map, which gives "value":{}.
     * The pretty-printed copy is only for the log; the returned string is compact.
     */
    public static String composeDelegateMsg(int respCode, Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PP_KEY_RESPONSE_CODE, respCode);
            if (params == null) {
                jsonObject.put(PP_KEY_VALUE, JSONObject.NULL);
            } else {
                jsonObject.put(PP_KEY_VALUE, makeData(params));
            }
            PPLog.i("compose result :  \n" + jsonObject.toString(4));
        } catch (JSONException e) {
            PPLog.w("composeDeleageMessage", e);
        }
        return jsonObject.toString();
    }

    /**
     * Same envelope as composeDelegateMsg but with a ready-made array as value; used for the batch
     * retry-purchase reply.
     */
    public static String composeDelegateArrayMsg(int respCode, JSONArray value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PP_KEY_RESPONSE_CODE, respCode);
            jsonObject.put(PP_KEY_VALUE, value);
            PPLog.i("compose result :  \n" + jsonObject.toString(4));
        } catch (JSONException e) {
            PPLog.w("composeDeleageMessage", e);
        }
        return jsonObject.toString();
    }

    /**
     * Expects result to alternate product id and price, and pairs them with i stepping by 2. For
     * [a, 1, b, 2, c] the loop runs with i = 0 and 2 and gives {"a":"1","b":"2"}, so a trailing
     * unpaired element is dropped. For an empty list size()-1 is -1, so the loop does not run and
     * price is {}.
     */
    public static String composeDelegateMsg_LocalPrice(int respCode, ArrayList result, String currency_code) {
        JSONObject jsonObject = new JSONObject();
        JSONObject valuejsonObject = new JSONObject();
        JSONObject pricejsonObject = new JSONObject();

        for (int i = 0; i < result.size() - 1; i+=2) {
            try {
                // Both sides go through toString, so prices are always JSON strings and a null
                // element throws NullPointerException instead of a JSONException.
                pricejsonObject.put(result.get(i).toString(), result.get(i+1).toString());
            } catch (JSONException e) {
                PPLog.w("composeDeleageMessage", e);
            }
        }
        try {
            jsonObject.put(PRICE_CURRENCY_CODE, currency_code);
            jsonObject.put(LOCAL_PRICE, pricejsonObject);
        } catch (JSONException e) {
            PPLog.w("composeDeleageMessage", e);
        }
        try {
            valuejsonObject.put(PP_KEY_VALUE, jsonObject);
            valuejsonObject.put(PP_KEY_RESPONSE_CODE, respCode);
            PPLog.i("compose result :  \n" + valuejsonObject.toString(4));
        } catch (JSONException e) {
            PPLog.w("composeDeleageMessage", e);
        }

        return valuejsonObject.toString();
    }

    /**
     * Chooses how to put value: null becomes JSON null, "true" or "false" in any letter case
     * becomes a boolean, and anything else must parse as a JSON object. If parsing fails, the
     * JSONException is only logged and the result holds response_code alone, because that key was
     * put first.
     */
    public static String composeDelegateMsgWithValue(int respCode, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PP_KEY_RESPONSE_CODE, respCode);
            if (value == null) {
                jsonObject.put(PP_KEY_VALUE, JSONObject.NULL);
            } else if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
                jsonObject.put(PP_KEY_VALUE, "true".equalsIgnoreCase(value));
            } else {
                JSONObject objValue = new JSONObject(value);
                jsonObject.put(PP_KEY_VALUE, objValue);
            }

            PPLog.i("compose result :  \n" + jsonObject.toString(4));
        } catch (JSONException e) {
            PPLog.w("composeDeleageMessage", e);
        }
        return jsonObject.toString();
    }

    public static String composeDelegateMsg(Map<String, Object> params) {
        return composeDelegateMsg(0, params);
    }

    /**
     * Builds the success reply by hand, always with response_code 0. path is quoted after
     * String.valueOf, so a null path shows as the string "null", while a null extraInfo is written
     * as bare JSON null.
     */
    public static String composeDelegateMsgForRequest(String path, String extraInfo, String result) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"response_code\":0,").append("\"path\":" + JSONObject.quote(String.valueOf(path)) + ",");
        if (extraInfo != null) {
            sb.append("\"extra_info\":" + JSONObject.quote(extraInfo) + ",");
        } else {
            sb.append("\"extra_info\":" + null + ",");
        }

        // When result is a JSON object with a value entry, only that entry is passed on, and it is
        // re-quoted as a JSON string even if it was an object. If result does not parse or has no
        // value key, the whole raw result is quoted instead and returned early, skipping the
        // success log.
        try {
            JSONObject value = new JSONObject(result);
            sb.append("\"value\":" + JSONObject.quote(value.getString("value")) + "}");
        } catch (JSONException e) {
            sb.append("\"value\":" + JSONObject.quote(String.valueOf(result)) + "}");
            return sb.toString();
        }

        PPLog.i("[composeDelegateMsgForRequest_success]\n" + sb.toString());
        return sb.toString();
    }


    /**
     * Failure counterpart of the request reply. It tests exact classes for the API types, so a
     * subclass of ApiFailException or MarketFailException falls through to 600. An
     * UnknownHostException also gets 600 here, unlike in composeDelegateMsg.
     */
    public static String composeDelegateMsgForRequest(Throwable e, String path, String extraInfo) {
        Map<String, Object> map = null;
        Object resultCode = null;
        Object resultMsg = null;
        Object errorHost = null;
        Object errorTimestamp = null;
        Object errorMessage = null;

        int respCode = 600;
        if (e instanceof TimeoutException || e instanceof java.util.concurrent.TimeoutException) {
            respCode = 100;
        } else if (e instanceof RequestFailException) {
            respCode = 200;
        } else if (e.getClass().equals(ApiFailException.class)) {
            respCode = 300;
            ApiFailException ae = (ApiFailException) e;
            map = ae.getErrorParams();
            resultCode = ae.resultCode;
            resultMsg = ae.resultMsg;
            errorHost = ae.getErrorHost();
            errorTimestamp = ae.getErrorTimestamp();
            errorMessage = ae.getErrorMessage();
        } else if (e.getClass().equals(MarketFailException.class)) {
            respCode = 400;
            ApiFailException ae = (ApiFailException) e;
            map = ae.getErrorParams();
            resultCode = ae.resultCode;
            resultMsg = ae.resultMsg;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{\"response_code\":" + respCode + ",").append("\"path\":" + JSONObject.quote(String.valueOf(path)) + ",");
        if (extraInfo != null) {
            sb.append("\"extra_info\":" + JSONObject.quote(extraInfo) + ",");
        } else {
            sb.append("\"extra_info\":" + null + ",");
        }

        // Each field is written as JSONObject.NULL when missing so that all six keys appear in the
        // reply, in contrast to makeData, which drops null entries.
        JSONObject value = new JSONObject();
        try {

            value.put(PP_KEY_ERR_PARAMS,
                    (map == null ? JSONObject.NULL : makeData(map)));
            value.put(PP_KEY_RESULT_CODE, (resultCode == null ? JSONObject.NULL : resultCode));
            value.put(PP_KEY_RESULT_MSG, (resultMsg == null ? JSONObject.NULL : resultMsg));
            value.put(PP_KEY_ERR_HOST, (errorHost == null ? JSONObject.NULL : errorHost));
            value.put(PP_KEY_ERR_TIMESTAMP, (errorTimestamp == null ? JSONObject.NULL : errorTimestamp));
            value.put(PP_KEY_ERR_MESSAGE, (errorMessage == null ? JSONObject.NULL : errorMessage));

            sb.append("\"value\":" + value);
            sb.append("}");
        } catch (JSONException e1) {
            PPLog.e("[composeDelegateMsgForRequest]", e);
        }

        PPLog.i("[composeDelegateMsgForRequest_fail]\n" + sb.toString());
        return sb.toString();
    }

    /**
     * Flat copy of params to a JSON string. Unlike makeData it does not convert nested Maps, and a
     * failing key is logged and skipped while the loop goes on with the rest.
     */
    public static String makeParams(Map<String, Object> params) {
        JSONObject jsonParams = new JSONObject();
        Iterator<String> keys = params.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            try {
                jsonParams.put(key, params.get(key));
            } catch (JSONException e) {
                PPLog.e("[makeParams]", e);
            }
        }

        return jsonParams.toString();
    }

    /**
     * Reports which view closed as {"response_code":0,"value":{"view_kind":kind}}.
     */
    public static void invokeOnViewClose(int kind) {
        if (isMainDelegateValid()) {
            String jsonString = composeDelegateMsg(Util.<String, Object>newMap(KEY_VIEW_KIND, kind));
            getMainDelegate().onViewClose(jsonString);
        }
    }

    /**
     * Starts from the logged-in member's current nickname and feeling and applies just one change.
     * A non-null nickname wins, otherwise a non-null feeling, and if both are null the change is
     * taken to be the profile image. So passing both names only updates nickname and leaves
     * profile_image_changed false.
     */
    public static void invokeOnProfileChange(String nickname, String feeling, boolean profileImageChanged) {
        if (isMainDelegateValid()) {
            Member member = PPCore.getInstance().getLoginMember();
            String newNickname = member.getNickname();
            String newFeeling = member.getFeeling();
            String newProfileImageChanged = "false";

            if(nickname != null) {
                newNickname = nickname;
            } else if(feeling != null) {
                newFeeling = feeling;
            } else {
                newProfileImageChanged = "true";
            }

            StringBuffer sb = new StringBuffer(512);
            sb.append("{\"").append(PP_KEY_RESPONSE_CODE).append("\":");
            sb.append("0");
            sb.append(",\"").append(PP_KEY_VALUE).append("\":{");
            sb.append("\"nickname\":");
            sb.append(JSONObject.quote(String.valueOf(newNickname))).append(",");
            sb.append("\"feeling\":");
            sb.append(JSONObject.quote(String.valueOf(newFeeling))).append(",");
            sb.append("\"profile_image_changed\":");
            // Appended unquoted, so the receiver gets a JSON boolean, not a string.
            sb.append(newProfileImageChanged);
            sb.append("}}");
            String jsonString = sb.toString();
            getMainDelegate().onProfileChange(jsonString);
        }
    }

    /**
     * The stored login result is spliced in raw as value, so it must already be valid JSON text or
     * the delivered string is malformed.
     */
    public static void invokeOnLogin() {
        if (isMainDelegateValid()) {
            String value = PPCore.getInstance().getJsonLoginResult();
            StringBuffer sb = new StringBuffer(512);
            sb.append("{\"").append(PP_KEY_RESPONSE_CODE).append("\":");
            sb.append("0");
            sb.append(",\"").append(PP_KEY_VALUE).append("\":");
            sb.append(value);
            sb.append("}");

            PPLog.d("pplus", "jsonLoginResult composed");

            // On any target server other than REAL and REAL_GLOBAL, the access_token from the
            // login result is shown in a long Toast; a parse failure shows a notice instead.
            // Neither outcome stops delivery below.
            PPConfig.ApiServer targetServer = PPCore.getInstance().getConfig().targetServer;
            if (targetServer != PPConfig.ApiServer.REAL && targetServer != PPConfig.ApiServer.REAL_GLOBAL) {
                try {
                    JSONObject obj = new JSONObject(value);

                    PPLog.d("pplus_login", "onLogin verify....\n" + "value : " + value + "\ngetAccessToken : " + obj.getString("access_token"));
                    Toast.makeText(PPCore.getInstance().getCtx(), "access_token\n" + obj.getString("access_token"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    PPLog.e("pplus_login", "login result json parsing error... " + e);
                    Toast.makeText(PPCore.getInstance().getCtx(), "access_token parsing fail...\n show logcat", Toast.LENGTH_LONG).show();
                }
            }

            String jsonString = sb.toString();
            // A callback registered under LOGIN takes the result in place of the delegate's
            // onLogin; the same pattern repeats in the login, logout and invitation methods below.
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.LOGIN);
            if (callback == null) {
                getMainDelegate().onLogin(jsonString);
            } else {
                callback.onSuccess(jsonString);
            }
        }
    }


    public static void invokeOnLoginFail(Throwable e) {
        if (isMainDelegateValid()) {
            String jsonString = composeDelegateMsg(e, makeDefaultErrorData());
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.LOGIN);
            if (callback == null) {
                getMainDelegate().onLoginFail(jsonString);
            } else {
                callback.onError(jsonString);
            }
        }
    }

    /**
     * Builds the login failure message for the given error.
     */
    public static String getLoginFailString(Throwable e) {
        // Same message invokeOnLoginFail(Throwable) delivers, returned instead so callers can
        // route it themselves.
        return JSONManager.composeDelegateMsg(e, JSONManager.makeDefaultErrorData());
    }

    /**
     * Passes a caller-built error string through unchanged, so its format is the caller's
     * responsibility.
     */
    public static void invokeOnLoginFail(String jsonErrorString) {
        if (isMainDelegateValid()) {
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.LOGIN);
            if (callback == null) {
                getMainDelegate().onLoginFail(jsonErrorString);
            } else {
                callback.onError(jsonErrorString);
            }
        }
    }


    public static void invokeOnLoginFailByCancel() {
        if (isMainDelegateValid()) {
            // The cancel paths report response code 500 with an empty value object.
            String jsonString = composeDelegateMsg(500, makeDefaultErrorData());
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.LOGIN);
            if (callback == null) {
                getMainDelegate().onLoginFail(jsonString);
            } else {
                callback.onError(jsonString);
            }
        }
    }


    public static void invokeOnLoginFailByUnknownError() {
        if (isMainDelegateValid()) {
            // Reuses code 300, the same code an ApiFailException gets, but with no error details
            // in value.
            String jsonString = composeDelegateMsg(300, makeDefaultErrorData());
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.LOGIN);
            if (callback == null) {
                getMainDelegate().onLoginFail(jsonString);
            } else {
                callback.onError(jsonString);
            }
        }
    }


    public static void invokeOnLogout() {
        if (isMainDelegateValid()) {
            // Logout success carries no data, so value is the JSON literal null.
            String jsonString = "{\"response_code\":0,\"value\":null}";
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.LOGOUT);
            if (callback == null) {
                getMainDelegate().onLogout(jsonString);
            } else {
                callback.onSuccess(jsonString);
            }
        }
    }

    public static void invokeOnLogoutFail(Throwable e) {
        if (isMainDelegateValid()) {
            String jsonString = composeDelegateMsg(e, makeDefaultErrorData());
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.LOGOUT);
            if (callback == null) {
                getMainDelegate().onLogoutFail(jsonString);
            } else {
                callback.onError(jsonString);
            }
        }
    }

    /**
     * String-input twin of invokeOnLogoutFail; note the lower-case f in its name when calling it.
     */
    public static void invokeOnLogoutfail(String jsonErrorString) {
        if (isMainDelegateValid()) {
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.LOGOUT);
            if (callback == null) {
                getMainDelegate().onLogoutFail(jsonErrorString);
            } else {
                callback.onError(jsonErrorString);
            }
        }
    }

    /**
     * Here the callback is passed in by the caller rather than looked up in CallbackManager. The
     * message is composed by composeDelegateMsgForRequest, so path and extra_info go with the
     * value.
     */
    public static void invokeOnRequest(String path, String extraInfo, String result, PPCallback callback) {
        if (isMainDelegateValid()) {
            String jsonString = composeDelegateMsgForRequest(path, extraInfo, result);
            if (callback == null) {
                getMainDelegate().onRequest(jsonString);
            } else {
                callback.onSuccess(jsonString);
            }
        }
    }


    public static void invokeOnRequestFail(String path, String extraInfo, Throwable e, PPCallback callback) {
        if (isMainDelegateValid()) {
            String jsonString = composeDelegateMsgForRequest(e, path, extraInfo);
            if (callback == null) {
                getMainDelegate().onRequestFail(jsonString);
            } else {
                callback.onError(jsonString);
            }
        }
    }

    // Contacts
    public static void invokeOnExportContacts(long result, PPCallback callback) {
        if (isMainDelegateValid()) {
            // Formats the long result as a bare JSON number, e.g. 42 gives
            // {"response_code":0,"value":42}.
            String jsonString = String.format("{\"%s\":%d,\"%s\":%d}", PP_KEY_RESPONSE_CODE, 0, PP_KEY_VALUE, result);
            if (callback == null) {
                getMainDelegate().onExportContacts(jsonString);
            } else {
                callback.onSuccess(jsonString);
            }
        }
    }

    // Contacts
    public static void invokeOnExportContactsFail(Throwable e, PPCallback callback) {
        if (isMainDelegateValid()) {
            String jsonString = composeDelegateMsg(e, makeDefaultErrorData());
            if (callback == null) {
                getMainDelegate().onExportContactsFail(jsonString);
            } else {
                callback.onError(jsonString);
            }
        }
    }

    public static void invokeOnProfile(String profileType, String value, PPCallback callback) {
        if (isMainDelegateValid()) {
            // value is inserted unquoted and must already be JSON text; profileType is quoted,
            // with null shown as "null".
            String jsonString = "{\"response_code\":0,\"profile_type\":" +  JSONObject.quote(String.valueOf(profileType)) + ",\"value\":" + value + "}";

            if (callback == null) {
                getMainDelegate().onProfile(jsonString);
            } else {
                callback.onSuccess(jsonString);
            }
        }
    }

    public static void invokeOnProfileFail(String profileType, boolean isUserCancel, Throwable e, PPCallback callback) {
        if (isMainDelegateValid()) {
            Map<String, Object> map = makeDefaultErrorData();
            String failMsg;
            if(isUserCancel) {
                failMsg = composeDelegateMsg(500, map);
            } else {
                failMsg = composeDelegateMsg(e, map);
            }
            // Puts profile_type in front of the composed failure by dropping the leading brace.
            // For example {"response_code":500,"value":{}} becomes
            // {"profile_type":"x","response_code":500,"value":{}}. This relies on
            // JSONObject.toString always starting with "{".
            String jsonString = "{\"profile_type\":" +  JSONObject.quote(String.valueOf(profileType)) + "," + failMsg.substring(1);

            if (callback == null) {
                getMainDelegate().onProfileFail(jsonString);
            } else {
                callback.onError(jsonString);
            }
        }
    }

    public static void invokeOnProfileAll(String value, PPCallback callback) {
        if (isMainDelegateValid()) {
            // As in invokeOnProfile, value must already be JSON text because it is concatenated
            // raw.
            String jsonString = "{\"response_code\":0,\"value\":" + value + "}";

            if (callback == null) {
                getMainDelegate().onProfileAll(jsonString);
            } else {
                callback.onSuccess(jsonString);
            }
        }
    }

    public static void invokeOnProfileAllFail(Throwable e, PPCallback callback) {
        if (isMainDelegateValid()) {
            String jsonString = composeDelegateMsg(e, makeDefaultErrorData());

            if (callback == null) {
                getMainDelegate().onProfileAllFail(jsonString);
            } else {
                callback.onError(jsonString);
            }
        }
    }

    /**
     * Only the delegate is notified; no callback lookup happens for a purchase. The long time and
     * boolean flag keep their JSON number and boolean types in value.
     */
    public static void invokeOnPurchase(String storeInAppId, String tid, String productType,
                                        String payId, String developerPayload, String userPayload,
                                        String token, long purchasedTime, boolean isAlreadyPurchase) {
        if (isMainDelegateValid()) {
            String jsonString = composeDelegateMsg(Util.<String, Object>newMap(
                    KEY_STORE_INAPP_ID, storeInAppId, KEY_PURCHASE_TOKEN, token, KEY_TRANSACTION_ID, tid,
                    KEY_STORE_PRODUCT_TYPE, productType, KEY_PAY_ID, payId, KEY_DEVELOPER_PAYLOAD,
                    developerPayload, KEY_USER_PAYLOAD, userPayload, KEY_PURCHASED_TIME, purchasedTime,
                    KEY_IS_ALREADY_PURCHASED, isAlreadyPurchase));
            getMainDelegate().onPurchase(jsonString);
        }
    }

    /**
     * Runs only when a callback is given and does not check the delegate. A null result yields
     * {"response_code":0,"value":[]}. Each item goes through makeData and is also logged to
     * Graylog at level 5 with the SDK version.
     */
    public static void invokeOnRetryPurchase(List<Map<String, Object>> result, PPCallback callback) {
        if (callback != null) {
            JSONArray itemList = new JSONArray();
            if (result != null) {
                for (Map<String, Object> mapItem : result) {
                    itemList.put(makeData(mapItem));

                    // Graylog
                    PPCore.getInstance().executeGraylog(5, "RETRY_PURCHASE_CALLBACK", mapItem.toString(), Util.<String, Object>newMap("SDKVERSION", UIHelper.getSDKVersion()));

                }
            }

            callback.onSuccess(composeDelegateArrayMsg(0, itemList));
        }
    }


    /**
     * Builds the same key set that invokeOnPurchase sends, for use as one element of the list
     * passed to invokeOnRetryPurchase.
     */
    public static Map<String, Object> makePurchaseItem(String storeInAppId, String tid, String productType,
                                                       String payId, String developerPayload, String userPayload,
                                                       String token, long purchasedTime, boolean isAlreadyPurchase) {

        return Util.<String, Object>newMap(
                KEY_STORE_INAPP_ID, storeInAppId, KEY_PURCHASE_TOKEN, token, KEY_TRANSACTION_ID, tid,
                KEY_STORE_PRODUCT_TYPE, productType, KEY_PAY_ID, payId, KEY_DEVELOPER_PAYLOAD,
                developerPayload, KEY_USER_PAYLOAD, userPayload, KEY_PURCHASED_TIME, purchasedTime,
                KEY_IS_ALREADY_PURCHASED, isAlreadyPurchase);
    }



/**
 * Single-item retry delivered to the delegate's onRetryPurchase. The composed JSON is also sent to
 * Graylog before delivery.
 */
public static void invokeOnRetryPurchase(String storeInAppId, String tid, String productType,
                                         String payId, String developerPayload, String userPayload,
                                         String token, long purchasedTime, boolean isAlreadyPurchase) {
    if (isMainDelegateValid()) {
        String jsonString = composeDelegateMsg(Util.<String, Object>newMap(
                KEY_STORE_INAPP_ID, storeInAppId, KEY_PURCHASE_TOKEN, token, KEY_TRANSACTION_ID, tid,
                KEY_STORE_PRODUCT_TYPE, productType, KEY_PAY_ID, payId, KEY_DEVELOPER_PAYLOAD,
                developerPayload, KEY_USER_PAYLOAD, userPayload, KEY_PURCHASED_TIME, purchasedTime,
                KEY_IS_ALREADY_PURCHASED, isAlreadyPurchase));

        // Graylog
        PPCore.getInstance().executeGraylog(5, "RETRY_PURCHASE", jsonString, Util.<String, Object>newMap("SDKVERSION", UIHelper.getSDKVersion()));

        getMainDelegate().onRetryPurchase(jsonString);
    }
}


    /**
     * Collects the store product id and purchase time, and for a MarketFailException also
     * description, errcode and errmsg from its error params when present. All of this is placed
     * under error_params as a JSONObject. Because that entry is non-null, getErrorParamsFromAE
     * keeps it rather than the exception's own params.
     */
    public static void invokeOnPurchaseFail(String storeInApp, long purchasedTime, Throwable e) {
        if (isMainDelegateValid()) {

            Map<String, Object> errMap = Util.<String, Object>newMap(KEY_STORE_INAPP_ID, storeInApp, KEY_PURCHASED_TIME, purchasedTime);
            if (e instanceof MarketFailException) {
                MarketFailException ex = (MarketFailException) e;
                Map<String, Object> errParams = ex.getErrorParams();
                if (errParams != null) {
                    Object obj;

                    obj = errParams.get("description");
                    if (obj != null)
                        errMap.put("description", errParams.get("description"));

                    obj = errParams.get("errcode");
                    if (obj != null)
                        errMap.put("errcode", errParams.get("errcode"));

                    obj = errParams.get("errmsg");
                    if (obj != null)
                        errMap.put("errmsg", errParams.get("errmsg"));
                }
            }


            // Converted to a JSONObject here, not left as a Map, because getErrorParamsFromAE
            // casts the error_params entry to JSONObject.
            Map<String, Object> err = Util.<String, Object>newMap(PP_KEY_ERR_PARAMS, JSONManager.makeData(errMap));
            String jsonString = composeDelegateMsg(e, err);
            getMainDelegate().onPurchaseFail(jsonString);
        }
    }

    /**
     * Same extraction as invokeOnPurchaseFail without the purchase time, delivered to
     * onPriceLocalizationFail.
     */
    public static void invokeOnLocalPriceFail(String storeInApp, Throwable e) {
        if (isMainDelegateValid()) {

            Map<String, Object> errMap = Util.<String, Object>newMap(KEY_STORE_INAPP_ID, storeInApp);
            if (e instanceof MarketFailException) {
                MarketFailException ex = (MarketFailException) e;
                Map<String, Object> errParams = ex.getErrorParams();
                if (errParams != null) {
                    Object obj;

                    obj = errParams.get("description");
                    if (obj != null)
                        errMap.put("description", errParams.get("description"));

                    obj = errParams.get("errcode");
                    if (obj != null)
                        errMap.put("errcode", errParams.get("errcode"));

                    obj = errParams.get("errmsg");
                    if (obj != null)
                        errMap.put("errmsg", errParams.get("errmsg"));
                }
            }

            Map<String, Object> err = Util.<String, Object>newMap(PP_KEY_ERR_PARAMS, JSONManager.makeData(errMap));
            String jsonString = composeDelegateMsg(e, err);
            getMainDelegate().onPriceLocalizationFail(jsonString);
        }
    }

    /**
     * result uses the alternating id, price layout that composeDelegateMsg_LocalPrice expects, and
     * the response code is always 0.
     */
    public static void invokeOnLocalPrice(ArrayList result, String currency_code) {
        if(isMainDelegateValid()) {
                String jsonString = composeDelegateMsg_LocalPrice(0, result, currency_code);
                getMainDelegate().onPriceLocalization(jsonString);
        }
    }




    /**
     * Reports a pay-limit rejection. error_params carries the product, purchase time, limit and
     * remaining amount, and the response code still comes from the type of e.
     */
    public static void invokeOnPurchaseFailPayLimit(String storeInApp, long purchasedTime,
                                                    long payLimit, long remainingLimit, Throwable e) {
        if (isMainDelegateValid()) {

            Map<String, Object> err = Util.<String, Object>newMap(
                    PP_KEY_ERR_PARAMS, JSONManager.makeData(Util.<String, Object>newMap(
                            KEY_STORE_INAPP_ID, storeInApp, KEY_PURCHASED_TIME, purchasedTime,
                            KEY_PAY_LIMIT, payLimit, KEY_PAY_REMAINING_AMOUNT, remainingLimit)));

            String jsonString = composeDelegateMsg(e, err);
            getMainDelegate().onPurchaseFail(jsonString);
        }
    }


    public static void invokeOnSendInvitation() {
        if (isMainDelegateValid()) {
            String jsonString = "{\"response_code\":0,\"value\":null}";
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.SEND_INVITATION);
            if (callback == null) {
                getMainDelegate().onSendInvitation(jsonString);
            } else {
                callback.onSuccess(jsonString);
            }
        }
    }

    public static void invokeOnSendInvitationFailByCancel() {
        if (isMainDelegateValid()) {
            String jsonString = composeDelegateMsg(500, makeDefaultErrorData());
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.SEND_INVITATION);
            if (callback == null) {
                getMainDelegate().onSendInvitationFail(jsonString);
            } else {
                callback.onError(jsonString);
            }
        }
    }

    public static void invokeOnSendInvitationFail(Throwable e) {
        if (isMainDelegateValid()) {
            String jsonString = composeDelegateMsg(e, makeDefaultErrorData());
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.SEND_INVITATION);
            if (callback == null) {
                getMainDelegate().onSendInvitationFail(jsonString);
            }else {
                callback.onError(jsonString);
            }
        }
    }

    /**
     * Unlike the other failures this message has no value key, only the given code, e.g. 7 gives
     * {"response_code":7}.
     */
    public static void invokeOnSendInvitationFail(int errorcode) {
        if (isMainDelegateValid()) {
            String jsonString = "{\"response_code\":"+errorcode+"}";
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.SEND_INVITATION);
            if (callback == null) {
                getMainDelegate().onSendInvitationFail(jsonString);
            }else {
                callback.onError(jsonString);
            }
        }
    }

    public static void invokeOnShareInvitation() {
        if (isMainDelegateValid()) {
            String jsonString = "{\"response_code\":0,\"value\":null}";
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.SHARE_INVITATION);
            if (callback == null) {
                getMainDelegate().onShareInvitation(jsonString);
            } else {
                callback.onSuccess(jsonString);
            }
        }
    }

    public static void invokeOnShareInvitationFail(Throwable e) {
        if (isMainDelegateValid()) {
            String jsonString = composeDelegateMsg(e, makeDefaultErrorData());
            PPCallback callback = CallbackManager.getAndRemove(CallbackManager.SHARE_INVITATION);
            if (callback == null) {
                getMainDelegate().onShareInvitationFail(jsonString);
            } else {
                callback.onError(jsonString);
            }
        }
    }

     // CheckDeviceContact
    public static void invokeOnCheckDeviceContacts(String value, boolean canceled) {
        if (isMainDelegateValid()) {
            // cancel_code carries the canceled flag as a JSON boolean, and value is inserted raw,
            // so it must be JSON text.
            String result = "{\"response_code\":0,\"cancel_code\":"+canceled+",\"value\":"+value + "}";
            PPLog.d("invokeOnCheckDeviceContacts onSuccess: " + result);
            getMainDelegate().onCheckDeviceContacts(result);
        }
    }

    // CheckDeviceContact
    public static void invokeOnCheckDeviceContactsFail(Throwable e) {
        if(isMainDelegateValid()) {
            // Same three null keys as makeDefaultErrorData, so the value is {} unless e is an
            // API-type exception.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("error_params" , null);
            map.put("result_msg" , null);
            map.put("result_code" , null);
            String result = JSONManager.composeDelegateMsg(e , map);
            getMainDelegate().onCheckDeviceContactsFail(result);
        }
    }

    /**
     * A false result is still sent to onMemberApproved, not to the fail handler, with response
     * code 500 and "value":false.
     */
    public static void invokeonMemberApproved(boolean success) {
        if(isMainDelegateValid()) {
            int responseCode;
            if(success) {
                responseCode = 0;
            } else {
                responseCode = 500;
            }
            String result = "{\"response_code\":"+responseCode+",\"value\":"+success+"}";
            getMainDelegate().onMemberApproved(result);
        }
    }

    /**
     * Always sends response code 300, with the given text under result_msg.
     */
    public static void invokeonMemberApprovedFail(String value) {
        if(isMainDelegateValid()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("error_params" , null);
            map.put("result_msg" , value);
            map.put("result_code" , null);

            String jsonString = "{\"response_code\":300,\"value\":"+ new JSONObject(map) + "}";
            getMainDelegate().onMemberApprovedFail(jsonString);
        }
    }

    public static void invokeonMemberApprovedFail(Throwable e) {
        if(isMainDelegateValid()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("error_params", null);
            map.put("result_msg", null);
            map.put("result_code", null);

            composeDelegateMsg(e, map);

            // The response code is fixed at 600 here whatever the type of e, and the value is
            // built from the map with its three keys.
            String jsonString = "{\"response_code\":600,\"value\":"+ new JSONObject(map) + "}";
            getMainDelegate().onMemberApprovedFail(jsonString);
        }
    }




}
