/*
 * Converts between strings and gzip-compressed bytes in memory. Both directions return null
 * instead of throwing, for null or empty input and for I/O failures.
 */
package com.dortefen.deviceid.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    public static String decompress(byte[] data) {
        if (data != null && data.length != 0) {
            GZIPInputStream gis;
            ByteArrayOutputStream baos;
            ByteArrayInputStream bais;
            gis = null;
            try {
                baos = new ByteArrayOutputStream();
                bais  = new ByteArrayInputStream(data);
                gis = new GZIPInputStream(bais);

                byte[] buf = new byte[512];
                // Copies in 512-byte chunks until read returns -1 at the end of the gzip stream. A
                // truncated or non-gzip input throws and falls into the catch below, giving null.
                for (int len = 0; (len = gis.read(buf)) >= 0;) {
                    baos.write(buf, 0, len);
                }
                String result = null;
                try {
                    // The decompressed bytes are decoded as UTF-8.
                    result = baos.toString("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // result stays null
                }

                return result;

            } catch (Exception e) {
                return null;
            } finally{
                // gis is still null when the GZIPInputStream constructor was not reached or threw,
                // for example on a bad header, so there is nothing to close.
                if (gis !=null ){
                    try {
                        gis.close();
                    } catch (IOException e) {
                        // a failed close discards the result
                        return null;
                    }
                }

            }
        } else {
            return null;
        }
    }

    public static byte[] compress(String str) {
        if (str == null) {
            return null;
        }
        if (str.isEmpty()) {
            return null;
        }

        ByteArrayOutputStream bos = null;
        GZIPOutputStream gis = null;
        try {
            bos = new ByteArrayOutputStream();
            gis = new GZIPOutputStream(bos);
            gis.write(str.getBytes());
        } catch (IOException e) {
            ErrorLogger.logError("GzipUtil", "gzip io failed", e);
            return null;
        } finally {
            try {
                if (gis != null) {
                    // Closing finishes the gzip stream and writes its trailer into bos, which is
                    // why the bytes are read only after this finally block.
                    gis.close();
                }
            } catch (IOException e) {
                ErrorLogger.logError("GzipUtil", "close gzip failed", e);
                return null;
            }
        }
        // bos is non-null here because any failure before this point has already returned null.
        return bos.toByteArray();
    }

}
