package com.brareno.core.exception;

import java.util.Map;

import org.json.JSONObject;

/**
 * The platform answered with a result code other than API_OK. The host, the time and the
 * request's parameters are kept for the error report.
 */
@SuppressWarnings("serial")
public class ApiFailException extends PPException {
    public final String resultCode;
    public final String resultMsg;
    /** The value the platform answered with the failure, such as a pay limit; null when none. */
    public final JSONObject resultValue;
    private final String errorHost;
    private final long errorTimestamp;
    private Map<String, Object> errorParams;

    public ApiFailException(String resultCode, String resultMsg, String errorHost, Map<String, Object> errorParams) {
        this(resultCode, resultMsg, errorHost, errorParams, null);
    }

    public ApiFailException(String resultCode, String resultMsg, String errorHost, Map<String, Object> errorParams,
                            JSONObject resultValue) {
        // The message is "[code] msg": code 42 with "busy" gives "[42] busy".
        super("[" + resultCode + "] " + resultMsg);
        this.resultValue = resultValue;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.errorHost = errorHost;
        // Kept by reference, so later changes by the caller show in the report.
        this.errorParams = errorParams;
        // The time the failure was built, not the time the request was sent.
        this.errorTimestamp = System.currentTimeMillis();
    }

    public Map<String, Object> getErrorParams() {
        return errorParams;
    }

    public String getErrorHost() {
        return errorHost;
    }

    public long getErrorTimestamp() {
        return errorTimestamp;
    }

    /**
     * Includes the bracketed code prefix.
     */
    public String getErrorMessage() {
        return getMessage();
    }
}
