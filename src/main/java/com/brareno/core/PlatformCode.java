package com.brareno.core;

/**
 * External platforms whose session the SDK can take over; see PPProperties.PPPlatformCode for the
 * numbers. platformCode is the code sent to the server.
 */
public enum PlatformCode {
    KAKAO, T_GAME_CENTER, DAUM, NAVER, BAND;

    public final String platformCode;

    PlatformCode() {
        // The code sent is the constant's name, so renaming a constant changes what the server
        // receives.
        platformCode = name();
    }
}
