package com.brareno.core;

/**
 * Receives the JSON text of one SDK answer.
 */
public interface PPCallback {
    void onSuccess(String jsonString);

    /**
     * Errors arrive as JSON text too, not as exceptions.
     */
    void onError(String jsonString);
}
