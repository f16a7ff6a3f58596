package com.syrobex.viewer.mammocad.rendering;

/**
 * Outcome of computing a draw context; only VALID allows results to be drawn.
 */
enum MammoCadProvider$MammoCadDrawContextStatus
{
    MANUFACTURER_UNSUPPORTED,
    CAD_DISABLED,
    CAD_LOADING,
    NO_CAD_PROCESSING,
    PATIENT_ORIENTATION_ERROR,
    VALID
}
