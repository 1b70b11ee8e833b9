package com.brareno.core.exception;

import java.util.Map;

/**
 * The platform answered with a result code other than API_OK. The host, the time and the
 * request's parameters are kept for the error report.
 */
@SuppressWarnings("serial")
public class ApiFailException extends PPException {
    public final String resultCode;
    public final String resultMsg;
    private final String errorHost;
    private final long errorTimestamp;
    private Map<String, Object> errorParams;

    public ApiFailException(String resultCode, String resultMsg, String errorHost, Map<String, Object> errorParams) {
        super("[" + resultCode + "] " + resultMsg);
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.errorHost = errorHost;
        this.errorParams = errorParams;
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

    public String getErrorMessage() {
        return getMessage();
    }
}
