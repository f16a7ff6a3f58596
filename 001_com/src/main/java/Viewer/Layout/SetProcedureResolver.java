/*
 * Resolves a study's requested procedure by passing a fixed procedure set and the study to
 * ViewingFrameLayoutMatcher.findRequestedProcedure.
 */
package Viewer.Layout;

import MelvaVo.Study2;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.Set;

final class SetProcedureResolver implements RequestedProcedureResolver
{
    /**
     * Held by reference, so later changes to the set affect later resolutions.
     */
    final Set procedures;

    SetProcedureResolver(Set procedures)
    {
        this.procedures = procedures;
    }

    @Override
    public WorklistRequestedProcedure resolve(Study2 study)
    {
        return ViewingFrameLayoutMatcher.findRequestedProcedure(procedures, study);
    }
}
