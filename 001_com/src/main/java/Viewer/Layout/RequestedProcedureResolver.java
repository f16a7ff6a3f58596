/*
 * Maps a study to its worklist requested procedure, chosen by the implementation.
 */
package Viewer.Layout;

import MelvaVo.Study2;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

public interface RequestedProcedureResolver
{
    WorklistRequestedProcedure resolve(Study2 study);
}
