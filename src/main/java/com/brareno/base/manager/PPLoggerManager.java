package com.brareno.base.manager;

import com.brareno.base.util.PPLogger;

public class PPLoggerManager {
    /**
     * The class's simple name becomes the log tag.
     */
    public static PPLogger getLogger(Class<?> clazz) {
        // Each call makes a new logger that holds only the tag.
        return new PPLogger(clazz.getSimpleName());
    }
}
