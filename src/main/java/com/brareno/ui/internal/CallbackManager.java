package com.brareno.ui.internal;

import com.brareno.core.PPCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the caller's callback of an SDK screen flow (login, logout, terms check, invitations)
 * until the flow ends. Each key holds at most one callback; the flow's end takes it with
 * getAndRemove, so it is called at most once.
 */
public final class CallbackManager {

    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String CHECK_TERM_AND_POLICY = "check_term_and_policy";
    public static final String SEND_INVITATION = "send_invitation";
    public static final String SHARE_INVITATION = "share_invitation";

    /**
     * HashMap is not thread-safe; every access goes through the static synchronized methods, which
     * share the class lock.
     */
    private static final Map<String, PPCallback> callbacks = new HashMap<String, PPCallback>();

    private CallbackManager() {
    }

    /**
     * Stores the callback under the key, replacing any earlier one. A null callback leaves
     * nothing pending, so the flow's result then goes to the delegate.
     */
    public static synchronized void put(String key, PPCallback callback) {
        if (callback == null) {
            // Removing rather than storing null keeps inUse false for a key with no callback.
            callbacks.remove(key);
        } else {
            callbacks.put(key, callback);
        }
    }

    /** True while a callback is pending under the key. */
    public static synchronized boolean inUse(String key) {
        return callbacks.containsKey(key);
    }

    /** Returns the pending callback and clears the key; null when none is pending. */
    public static synchronized PPCallback getAndRemove(String key) {
        // Removing and returning in one locked step means two concurrent flow ends cannot both get
        // the callback.
        return callbacks.remove(key);
    }
}
