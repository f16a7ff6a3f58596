package com.syrobex.lib.olympusmic;

/**
 * This exception class is thrown whenever there was a problem communicating with the microphone.
 */
public class OlympusMicException extends Exception {
    /**
     * Package-private, so instances are only created within this package.
     */
    OlympusMicException( String msg ) {
        super( msg );
    }
}
