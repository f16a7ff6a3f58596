/*
 * Finds the license type from the first deciding finding in a CAD tree. It falls back to RIGHT_ON
 * when no finding decides it.
 */
package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.ModelTreeNode;

public class R2LicenseDetector
{
    public enum R2License
    {
        RIGHT_ON,
        PEER_VIEW
    }

    public static R2License detect(ModelTreeNode tree)
    {
        LicenseFindingScanner scanner = new LicenseFindingScanner();
        scanner.walk(tree);
        R2License result = scanner.getLicense();
        return result != null ? result : R2License.RIGHT_ON;
    }
}
