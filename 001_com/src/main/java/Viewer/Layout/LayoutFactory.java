/*
 * Contract for building a StudyLayoutResult from a protocol source and procedure resolver, and a
 * StudyModel from a layout item, current study, priors and a series map.
 */
package Viewer.Layout;

import MelvaVo.Study2;
import MelvaVo.StudyModel;

import java.util.List;
import java.util.Map;

public interface LayoutFactory {

    StudyLayoutResult createSequence(LayoutProtocolSource protocolSource, RequestedProcedureResolver handler,
            boolean priorsEnabled, boolean throwInOutlier);

    StudyModel createLayoutResult(LayoutItem layout, Study2 current, List priors,
            Map series);
}
