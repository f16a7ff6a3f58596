package Viewer.Layout;

import MelvaVo.ModalityHolder;
import MelvaVo.StudyModel;

import java.util.List;
import java.util.Map;

/**
 * Builds layout sequences and the matching study models.
 */
public interface LayoutFactory {

    StudyLayoutResult createSequence(LayoutProtocolSource protocolSource, RequestedProcedureResolver handler,
            boolean priorsEnabled, boolean throwInOutlier);

    StudyModel createLayoutResult(LayoutItem layout, ModalityHolder current, List<ModalityHolder> priors,
            Map series);
}
