package com.syrobex.viewer.mammocad.rendering;

/**
 * License variant inferred from the shape of the CAD findings.
 */
public enum R2LicenseDetector$R2License
{
    RIGHT_ON,
    PEER_VIEW
}
