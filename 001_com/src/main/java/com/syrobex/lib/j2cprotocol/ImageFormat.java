package com.syrobex.lib.j2cprotocol;

/**
 * How the server encodes an image's pixel data, with its code on the wire.
 */
public enum ImageFormat {
    UNKNOWN(0), KAKADU(1), JPEG(2);

    private final int mCode;

    private ImageFormat(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /** The format of the code, or UNKNOWN for a code this client does not know. */
    public static ImageFormat fromCode(int code) {
        for (ImageFormat format : values()) {
            if (format.mCode == code) {
                return format;
            }
        }
        return UNKNOWN;
    }
}
