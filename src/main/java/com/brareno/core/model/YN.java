package com.brareno.core.model;

/**
 * The constant names are the stored one-letter values.
 */
public enum YN {
    Y, N
}
