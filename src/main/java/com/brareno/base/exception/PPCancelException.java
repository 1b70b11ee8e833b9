package com.brareno.base.exception;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PPCancelException extends PPException implements Serializable {
    /**
     * Every cancel exception carries error code 500, whichever constructor is used.
     */
    private static final int PP_ERROR_CODE_CANCEL = 500;

    public PPCancelException() {
        this("Cancel");
    }

    /**
     * 사용자에 의해 작업이 취소되었을 때 발생된다.
     *
     * @param detailMessage 예외의 원인이 되는 의미있는 설명
     */
    public PPCancelException(String detailMessage) {
        super(PP_ERROR_CODE_CANCEL, detailMessage);
    }
}
