/*
 * Static entry points for loading a teaching case. loadTeachingCase builds a TeachingCaseLoadEvent
 * and hands either a TeachingCaseSearch or a SeriesSubsetClient to RelatedSeriesLoader, chosen by
 * the teaching file flag. loadTeachingCaseSeries searches the teaching file scope for the case's
 * series UIDs and narrows the results to those UIDs. It then passes them to
 * TeachingCaseLoadCallback, which loads them and switches to the case once all have loaded.
 */
package MelvaVo;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import Viewer.Load.SeriesLoadOutcomeListener;
import Viewer.Session.ViewerSession;
import Viewer.TeachingFile.TeachingCaseController;
import Viewer.TeachingFile.TeachingFileContext;
import Viewer.TeachingFile.TeachingFileSessionFeature;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.SearchMatchValidator;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SeriesSubsetClient;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class TeachingCaseLoader {

	/**
	 * No instances are made; every member is static.
	 */
	private TeachingCaseLoader() {
	}

	public static void loadTeachingCase(TeachingFileContext context, Window component, TeachingCase teachingCase, List seriesList, boolean teachingFile,
			final LoadRequestType loadRequestType) {
		ViewerSession session = context.getSession();
		
		TeachingCaseLoadEvent event = new TeachingCaseLoadEvent(component, teachingCase, seriesList, loadRequestType, teachingFile);
		SearchFormConfig config = session.getSearchConfig();

		if (teachingFile) {
			TeachingCaseSearch loader = new TeachingCaseSearch(config, teachingCase);
			// The teaching file path searches by the case's series UIDs through TeachingCaseSearch
			// and passes the session's frame manager.
			RelatedSeriesLoader.searchAndLoad(session, session.getFrameManager(), component, loader, loadRequestType, event);
		} else {
			// The other path copies the series UIDs into a new ArrayList for the subset client and
			// passes the context instead of the frame manager.
			RelatedSeriesLoader.searchAndLoad(session, context, component, new SeriesSubsetClient(config, new ArrayList(Series.getUidList(seriesList))), loadRequestType,
					event);
		}
	}

	/**
	 * The same UIDs feed both the search match and the filter set, so any result whose
	 * SeriesInstanceUID is outside them is dropped before the caller's listener sees it. Duplicate
	 * UIDs collapse in the set.
	 */
	private static TaskController startSeriesLoad(List currentSessionFrames, ImmutableList selectedSeries, CallListener callListener) {
		Set selectedUids = Sets.newHashSet(selectedSeries);
		Predicate validSeries = new SeriesUidFilter(selectedUids);
		CallListener filteredListener = new FilteredCallListener(callListener, validSeries);
		return LoaderUtilities.searchAndLoadInScope(buildSeriesMatch(selectedSeries), currentSessionFrames, SearchScope.SEARCH_TEACHING_FILES, filteredListener, true);
	}

	private static Match buildSeriesMatch(Collection seriesUids) {
		// All UIDs are joined into one operand of a single EXACTLYIN term on SeriesInstanceUID, so
		// one search covers every series.
		String seriesUidList = Operator.joinOperand(seriesUids);
		return SearchMatchValidator.buildMatch(new Term[] { new Term(DicomAttribute.SeriesInstanceUID.getName(), Operator.EXACTLYIN, seriesUidList) });
	}

	public static void loadTeachingCaseSeries(Window component, TeachingFileSessionFeature feature, TeachingCase teachingCase) {
		ViewerSession session = feature.getSession();
		SearchFormConfig config = session.getSearchConfig();

		TeachingCaseController tcController = feature.getController();
		
		TeachingCaseLoadCallback callback = new TeachingCaseLoadCallback(component, teachingCase, tcController, session);
		// Only the primary frame is given as the current session frame; the case's UIDs are
		// snapshotted into an immutable list for both matching and filtering.
		startSeriesLoad(ImmutableList.of(session.getPrimaryFrame()), ImmutableList.copyOf(teachingCase.getSeriesUids()), callback);
	}

	static SeriesLoadOutcomeListener createLoadCallback(final Window component, final TeachingCase teachingCase, final TeachingCaseController tcController,
			final int seriesCount) {
		// Each load gets its own fresh list, so series counts from separate loads never mix.
		List loadedSeries = Lists.newArrayList();
		return new SeriesLoadCollector(loadedSeries, seriesCount, tcController, component, teachingCase);
	}

}
