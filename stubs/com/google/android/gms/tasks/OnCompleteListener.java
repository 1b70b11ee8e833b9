package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' task listener (part of the sign-in service).
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
