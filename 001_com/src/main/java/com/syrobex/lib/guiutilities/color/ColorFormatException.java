package com.syrobex.lib.guiutilities.color;

/**
 * A colour text that is neither "red,green,blue[,alpha]" nor "#RRGGBB".
 */
public class ColorFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public ColorFormatException(String message) {
        super(message);
    }

    public ColorFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
