package com.brareno.core.exception;

import com.brareno.core.model.ErrorCode;

/**
 * A failure of the store's billing, carried as the ErrorCode it maps to.
 */
@SuppressWarnings("serial")
public class MarketFailException extends ApiFailException {
    public MarketFailException(ErrorCode errorCode) {
        super(errorCode.code, errorCode.name(), null, null);
    }
}
