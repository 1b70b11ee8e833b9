package com.brareno.core.model;

/**
 * The logged-in member.
 */
@SuppressWarnings("serial")
public class Member extends BasicMember {
    private String email;
    private String regPath;
    private String feeling;

    public String getEmail() {
        return email;
    }

    public String getRegPath() {
        return regPath;
    }

    public String getFeeling() {
        return feeling;
    }
}
