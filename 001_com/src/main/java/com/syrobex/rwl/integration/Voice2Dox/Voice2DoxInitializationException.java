package com.syrobex.rwl.integration.Voice2Dox;

import com.syrobex.rwl.dictation.DictationSystemFactory;

public class Voice2DoxInitializationException extends DictationSystemFactory.DictationSystemInitializationException
{
    /**
     * Constructs an <code>Voice2DoxInitializationException</code> with the specified detail
     * message and cause and a second, localized message.
     *
     * @param message        the detail message.
     * @param cause          the cause (a <code>null</code> value indicates that the cause is non-existent
     *                       or unknown).
     * @param localisedError a localised error message.
     */
    public Voice2DoxInitializationException(final String message, final Throwable cause, final String localisedError)
    {
        super(message, cause, localisedError);
    }

    /**
     * Constructs an <code>Voice2DoxInitializationException</code> with the specified detail
     * message and cause.
     *
     * @param message the detail message.
     * @param cause   the cause (a <code>null</code> value indicates that the cause is non-existent
     *                or unknown).
     */
    public Voice2DoxInitializationException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Constructs an <code>Voice2DoxInitializationException</code> with the specified detail
     * message.
     *
     * @param message the detail message.
     */
    public Voice2DoxInitializationException(final String message)
    {
        super(message);
    }
}
