package com.brareno.core.internal.request;

/**
 * URI scheme of a request, with the scheme's default port. The enum name is used as the scheme
 * string, e.g. HTTPS gives "HTTPS".
 */
public enum RequestScheme {
    /**
     * Each constant carries its scheme's standard default port.
     */
    HTTP(80),
    HTTPS(443);

    public final int port;

    RequestScheme(int port) {
        this.port = port;
    }
}
