package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.ModelTreeNode;

public class R2LicenseDetector
{
    /**
     * When no finding decides the license, the result falls back to RIGHT_ON, so the caller never
     * receives null.
     */
    public static R2LicenseDetector$R2License detect(ModelTreeNode tree)
    {
        LicenseFindingScanner scanner = new LicenseFindingScanner();
        scanner.walk(tree);
        R2LicenseDetector$R2License result = scanner.getLicense();
        return result != null ? result : R2LicenseDetector$R2License.RIGHT_ON;
    }
}
