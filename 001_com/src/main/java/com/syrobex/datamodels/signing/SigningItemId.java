package com.syrobex.datamodels.signing;

/**
 * Identifies a report waiting for a signature.
 */
public interface SigningItemId {
}
