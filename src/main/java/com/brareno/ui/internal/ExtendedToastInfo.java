package com.brareno.ui.internal;

/**
 * What PPImpl.showToast shows: an icon resource, a message and, when imgUrl is not null, an
 * image loaded from that url in place of the icon.
 */
public class ExtendedToastInfo {

    public final int imgRes;
    public final String msg;
    public final String imgUrl;
    /** True when imgUrl is a member's profile image (the welcome toast). */
    public final boolean isProfileImage;

    /**
     * All fields are final and set only here, so an instance can be handed between threads as is.
     */
    public ExtendedToastInfo(int imgRes, String msg, String imgUrl, boolean isProfileImage) {
        this.imgRes = imgRes;
        this.msg = msg;
        this.imgUrl = imgUrl;
        this.isProfileImage = isProfileImage;
    }
}
