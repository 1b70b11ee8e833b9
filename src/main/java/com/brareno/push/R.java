package com.brareno.push;

public final class R {
    public static final class drawable {
        public static final int gcm_notification_icon=0x7f02006c;
        public static final int gcm_notification_large_icon=0x7f02006d;
    }

    public static final class raw {
        public static final int gcm_notification_sound=0x7f050000;
    }
}
