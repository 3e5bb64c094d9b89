/*
 * Closes streams and other resources, skipping nulls and ignoring any exception from close, so
 * cleanup code never throws. close handles one resource by passing it on.
 */
package com.common.gmacs.utils;

import java.io.Closeable;

public class CloseUtil {

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
