package com.syrobex.lib.olympusmic;

/**
 * This exception class is thrown when the {@link OlympusMicCommunicator#initialize()} method failed.
 */
public class InitializationException extends OlympusMicException {

    /**
     * Package-private, so only this package can raise it; callers catch it as an
     * OlympusMicException.
     */
    InitializationException( String msg ) {
        super( msg );
    }
}
