package com.syrobex.eit.lib;

/**
 * Checked exception; the one-argument constructor is package-private, so only code in this package
 * creates it.
 */
public class EmergencyImpressionsClient$EmergencyImpressionClientException extends Exception {
    EmergencyImpressionsClient$EmergencyImpressionClientException(final String message) {
        super(message);
    }

    private EmergencyImpressionsClient$EmergencyImpressionClientException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
