package com.brareno.core.model;

import java.io.Serializable;

/**
 * What every member shows: its id, nickname and profile image.
 */
@SuppressWarnings("serial")
public class BasicMember implements Serializable {
    /**
     * Protected and without setters: subclasses such as Member fill them when parsing.
     */
    protected long memberId;
    protected String nickname;
    protected String profileImgUrl;

    public long getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }
}
