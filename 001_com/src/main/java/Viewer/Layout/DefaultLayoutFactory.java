/*
 * Fallback layout factory that ignores studies and comparisons: the sequence comes from the
 * protocol alone with no entries, and the layout result holds only the current study.
 */
package Viewer.Layout;

import MelvaVo.ChronologyMap;
import MelvaVo.StudyModel;
import MelvaVo.Study2;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DefaultLayoutFactory implements LayoutFactory {

	@Override
	public StudyLayoutResult createSequence(LayoutProtocolSource protocolPreferences, RequestedProcedureResolver requestedProcedureResolver, boolean reverseOrder, boolean ignoreLaterality) {
		// The resolver and the ordering and laterality flags are ignored, and an empty list is
		// passed as the entries.
		return LayoutEntryFactory.create(protocolPreferences.getProtocol(), Collections.emptyList());
	}

	@Override
	public StudyModel createLayoutResult(LayoutItem currentLayout, Study2 currentStudy, List comparisons, Map qualifiers) {
		return ChronologyMap.single(currentStudy);
	}
}
