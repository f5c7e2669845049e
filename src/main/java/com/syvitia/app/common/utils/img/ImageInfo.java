/*
 * Detects an image format from up to twelve leading bytes of a stream. setInput resets the result.
 * check then reads once and tests the signatures in a fixed order, and getFormat or getFormatName
 * reports the match, or -1 and no name.
 */
package com.syvitia.app.common.utils.img;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tells an image's format from the first bytes of its stream: setInput, then check, then
 * getFormat or getFormatName.
 */
public class ImageInfo {

    public static final int FORMAT_JPEG = 0;
    public static final int FORMAT_GIF = 1;
    public static final int FORMAT_PNG = 2;
    public static final int FORMAT_BMP = 3;
    public static final int FORMAT_WEBP = 4;
    /**
     * Indexed by the FORMAT_ constants, so those must stay 0 to 4 in this order.
     */
    private static final String[] FORMAT_NAMES = {"JPEG", "GIF", "PNG", "BMP", "WEBP"};

    private InputStream in;
    private int format = -1;

    public void setInput(InputStream in) {
        this.in = in;
        this.format = -1;
    }

    /**
     * Reads the header and returns true when it names a known format.
     */
    public boolean check() {
        byte[] head = new byte[12];
        int n;
        try {
            // A single read may return fewer than 12 bytes, or -1 at end of stream, so each test
            // first checks that n covers its signature. The bytes read are consumed from the
            // stream.
            n = in.read(head);
        } catch (IOException e) {
            // Returns false but leaves format as it was, which is -1 right after setInput.
            return false;
        }
        format = -1;
        if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            format = FORMAT_JPEG;
        } else if (n >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            format = FORMAT_GIF;
        } else if (n >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            format = FORMAT_PNG;
        } else if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            format = FORMAT_BMP;
        } else if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            format = FORMAT_WEBP;
        }
        return format >= 0;
    }

    public int getFormat() {
        return format;
    }

    public String getFormatName() {
        return format >= 0 ? FORMAT_NAMES[format] : "";
    }
}
