package com.brareno.core.model;

/**
 * The login providers; the name is stored as the member's OAuth provider.
 */
public enum SnsService {
    /**
     * The constant's name is what gets stored, so renaming it changes the stored value.
     */
    guest
}
