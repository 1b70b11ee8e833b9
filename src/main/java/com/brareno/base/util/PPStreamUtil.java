package com.brareno.base.util;

import java.io.Closeable;
import java.io.IOException;

public class PPStreamUtil {
    /**
     * Closes the stream if there is one, ignoring a failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is allowed. Only IOException is ignored; other exceptions still propagate.
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
