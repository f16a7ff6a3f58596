/*
 * Builds layouts from the session's preferences. createSequence picks the layout protocol
 * configured for the presentation study's common series modality and passes it to
 * LayoutEntryFactory as a one-item list. createLayoutResult casts the item to LayoutProtocol and
 * matches priors for it through CustomLayoutMatcher.
 */
package Viewer.Layout;

import MelvaVo.Series2;
import MelvaVo.Study2;
import MelvaVo.StudyModel;

import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ViewerLayoutFactory implements LayoutFactory {

	private final ViewerSession session;

	public ViewerLayoutFactory(ViewerSession session) {
		this.session = session;
	}

	@Override
	public StudyLayoutResult createSequence(LayoutProtocolSource studies, RequestedProcedureResolver resolver, boolean isRoot, boolean noError) {
		Study2 presentationContext = studies.getProtocol();
		return LayoutEntryFactory.create(presentationContext,
				Collections.singletonList(
						findSessionForModality(session, Series2.commonModality(presentationContext.getSeriesList()))));
	}

	public StudyModel buildLayout(LayoutProtocol definition, Study2 presentationContext, List seriesList, Map properties) {
		// Callers must pass a definition that is not yet initialized; this check runs only when
		// assertions are enabled.
		assert !definition.isInitialized();
		return CustomLayoutMatcher.findMatchingPriors(presentationContext, definition, seriesList);
	}

	private static LayoutProtocol findSessionForModality(ViewerSession session, LogicalModality modality) {
		return session.getPreferences().getEffectiveModalityPreferences(modality).getLayoutProtocol();
	}

	@Override
	public StudyModel createLayoutResult(LayoutItem item, Study2 presentationContext, List seriesList, Map properties) {
		// Throws ClassCastException if the item is not a LayoutProtocol.
		return buildLayout((LayoutProtocol) item, presentationContext, seriesList, properties);
	}
}
