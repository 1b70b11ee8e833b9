package com.brareno.core.model;

import org.json.JSONObject;

/**
 * The logged-in member.
 */
@SuppressWarnings("serial")
public class Member extends BasicMember {
    private String email;
    private String regPath;
    private String feeling;

    /**
     * The member as the platform's login answer gives it; a missing or null field stays null.
     */
    public Member(JSONObject json) {
        // optLong gives 0 when member_id is missing or not a number.
        memberId = json.optLong("member_id");
        // isNull comes first because optString turns a JSON null into the string "null". isNull is
        // also true for a missing key.
        nickname = json.isNull("nickname") ? null : json.optString("nickname");
        profileImgUrl = json.isNull("profile_img_url") ? null : json.optString("profile_img_url");
        email = json.isNull("email") ? null : json.optString("email");
        regPath = json.isNull("reg_path") ? null : json.optString("reg_path");
        feeling = json.isNull("feeling") ? null : json.optString("feeling");
    }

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
