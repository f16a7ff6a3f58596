package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.MammographyLayoutBuilder;
import MelvaVo.MammographyUtils;
import MelvaVo.StudyModel;

import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewEntry;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Realizes the 4x2 additional views step: the current MLO and CC views across the top, and the
 * current study's additional views (spot, magnified, rolled, axillary tail, tangential, etc.)
 * four at a time across the bottom, one page per four. Without additional views the step is
 * skipped.
 */
public class AdditionalViewsStepRealizer implements StepProcessor {
	private static final int VIEWS_PER_PAGE = 4;

	private final Predicate filter;

	public AdditionalViewsStepRealizer(Predicate filter) {
		this.filter = Preconditions.checkNotNull(filter);
	}

	public List realize(List viewGroups, ProtocolStep2 step, StudyModel studyModel, DatasetInspectorProvider provider,
			ControlFileLookup lookup) {
		// The cast throws a ClassCastException unless the step is a DynamicProtocolStep.
		DynamicProtocolStep dynamicStep = (DynamicProtocolStep) step;
		List additionalViews = collectAdditionalViews(studyModel, provider);
		if (additionalViews.isEmpty()) {
			return Collections.EMPTY_LIST;
		}

		ProtocolSequenceFactory factory = ProtocolSequenceFactory.create(dynamicStep.getOrientation());
		List pages = new ArrayList();
		for (int i = 0; i < additionalViews.size(); i += VIEWS_PER_PAGE) {
			MammographyViewEntry[] views = new MammographyViewEntry[2 * VIEWS_PER_PAGE];
			views[0] = MammographyViewLayouts.rightMlo;
			views[1] = MammographyViewLayouts.leftMlo;
			views[2] = MammographyViewLayouts.rightCc;
			views[3] = MammographyViewLayouts.leftCc;
			// A short last page is filled out with blank cells.
			for (int j = 0; j < VIEWS_PER_PAGE; j++) {
				views[VIEWS_PER_PAGE + j] = i + j < additionalViews.size()
						? (MammographyViewEntry) additionalViews.get(i + j) : MammographyViewLayouts.unpairedBlank;
			}
			pages.add(factory.convertStep(MammographyStepDefinitionBuilder.buildFourByTwo(views), dynamicStep.getIndex()));
		}
		// A page the step builder declines comes back null and is left out, as in createSequence.
		return ProtocolRealizer.realizeStep(viewGroups, new CompositeStep(CollectionUtilities.filterOut(pages, null)), studyModel, provider, lookup,
				new Grid(1, 1), filter);
	}

	/**
	 * The current study's views that carry a modifier other than implant displaced or tomosynthesis,
	 * sorted so that views of the same kind sit side by side.
	 */
	private static List collectAdditionalViews(StudyModel studyModel, DatasetInspectorProvider provider) {
		Set standardModifiers = new HashSet();
		standardModifiers.add(MammographyViewCode.ID);
		standardModifiers.add(MammographyViewCode.BTO);

		List additionalViews = new ArrayList();
		for (Iterator i = MammographyUtils.collectViews(CollectionUtilities.finalList(studyModel.getStudy()), provider)
				.iterator(); i.hasNext();) {
			MammographyViewEntry entry = (MammographyViewEntry) i.next();
			if (!standardModifiers.containsAll(entry.getView().getModifiers())) {
				additionalViews.add(entry);
			}
		}
		Collections.sort(additionalViews, MammographyLayoutBuilder.viewComparator());
		return additionalViews;
	}
}
