/*
 * Walks a CAD tree until the first cluster or breast density finding decides the license type. It
 * then reports that type through getLicense. Visits return false once a result is set, which stops
 * the walker from going on.
 */
package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.CadTreeWalker;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.viewer.mammocad.model.CadResult;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.LocatedFinding;
import com.syrobex.viewer.mammocad.model.RenderedFindings;

class LicenseFindingScanner extends CadTreeWalker
{
    /**
     * Stays null until a deciding finding is seen, and is set at most once.
     */
    private R2LicenseDetector.R2License licenseResult = null;

    final R2LicenseDetector.R2License getLicense()
    {
        return licenseResult;
    }

    @Override
    protected boolean visitReference(LocatedFinding findingImage)
    {
        if (licenseResult != null) {
            return false;
        }

        if (findingImage.getCodeSequence() == CodeSequences.CalcificationCluster) {
            // The code sequence check is relied on to mean the finding is a
            // CalcificationClusterFinding. No details gives RIGHT_ON, and any details give
            // PEER_VIEW.
            if (((CalcificationClusterFinding)findingImage).getDetails().isEmpty()) {
                licenseResult = R2LicenseDetector.R2License.RIGHT_ON;
            } else {
                licenseResult = R2LicenseDetector.R2License.PEER_VIEW;
            }
        } else if (findingImage.getCodeSequence() == CodeSequences.BreastDensity) {
            // A density finding with no outline gives RIGHT_ON, and one with an outline gives
            // PEER_VIEW.
            if (findingImage.getLocation().getOutline() == null) {
                licenseResult = R2LicenseDetector.R2License.RIGHT_ON;
            } else {
                licenseResult = R2LicenseDetector.R2License.PEER_VIEW;
            }
        }

        // Findings with other code sequences leave the result null, and true is returned so the
        // walk goes on.
        return licenseResult == null;
    }

    @Override
    protected boolean visitSequence(CadResult resultGroup)
    {
        return licenseResult != null ? false : true;
    }

    @Override
    protected boolean visitRegion(RenderedFindings findings)
    {
        return licenseResult != null ? false : true;
    }
}
