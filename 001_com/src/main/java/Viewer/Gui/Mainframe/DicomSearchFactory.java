/*
 * Builds the study/series search pane. It reads the periodic search interval from the control file
 * into global search options. It then assembles the query panel from a list of fields, a sorted
 * list of modalities and a data source adapter, and attaches any extra actions. createSearchPanel
 * is the entry point; createGlobalSearch is also public, for callers that need only the options.
 * Modality options come from the system preferences, or from the supported list when those cannot
 * be read, and are relabelled by logical modality before being sorted by label.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Util.LabelValuePair;

import MelvaVo.BreakGlassFactory;
import MelvaVo.BreakGlassUtilities;
import MelvaVo.SearchDataSourceWeb;
import MelvaVo.SettingKeys;

import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.dicomsearch.DicomSearchField;
import com.syrobex.viewer.dicomsearch.DicomSearchPanel;
import com.syrobex.viewer.dicomsearch.SearchOptions;
import com.syrobex.viewer.dicomsearch.SearchQueryPanel;
import com.syrobex.viewer.dicomsearch.SearchResultsPane;
import com.syrobex.viewer.dicomsearch.SeriesMenuEnabler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Action;

public class DicomSearchFactory {
	/**
	 * Ten minutes in milliseconds, kept when the control file gives no valid interval.
	 */
	private static final long PERIODIC_SEARCH_DEFAULT_MILLIS = 600000L;
	/**
	 * An interval of a day or more switches periodic search off in createGlobalSearch.
	 */
	private static final long ONE_DAY_MILLIS = 86400000L;

	public static SearchResultsPane createSearchPanel(SearchFrame searchFrame, ViewerSession session,
			boolean includeBirthDate) {
		DataSourceManager manager = Viewer.Util.DataSourceManager.getInstance().getDataSourceManager();

		// The global options include birth date only when break-glass is not allowed for the
		// session; isPrimary is false for this pane.
		SearchOptions globalOptions = createGlobalSearch(session.getControlFile(), false,
				!BreakGlassUtilities.isBreakGlassAllowed(session));
		SearchResultsPane panel = new SearchResultsPane("Studies", 
				com.syrobex.viewer.dicomsearch.SearchColumn.getStudyColumns(), "Series", 
				com.syrobex.viewer.dicomsearch.SearchColumn.getSeriesColumns(), session,
				new SeriesMenuEnabler(searchFrame),
				createSearchModel(session, manager, includeBirthDate), manager, globalOptions);

		List actions = createSearchActions(session, panel, globalOptions);
		panel.getMasterDetailPanel().addDicomSearchPaneActions(actions);
		return panel;
	}

	/**
	 * The list holds the break-glass action only when the factory returns one; otherwise it is
	 * empty.
	 */
	private static List createSearchActions(ViewerSession session, SearchResultsPane panel,
			SearchOptions globalOptions) {
		List actions = new ArrayList();
		Action breakGlassAction = BreakGlassFactory.createBreakGlassAction(session, panel, globalOptions);
		if (breakGlassAction != null) {
			actions.add(breakGlassAction);
		}
		return actions;
	}

	/**
	 * Patient name is a search field unless the session's search config is a web data source that
	 * disallows empty searches.
	 */
	private static SearchQueryPanel createSearchModel(ViewerSession session, DataSourceManager dataSourceManager, boolean includeBirthDate) {
		return new DicomSearchPanel(buildSearchAttributes(isPatientSearchEnabled(session), includeBirthDate),
				session, getModalityOptions(), new DicomSearchDataSource(session, dataSourceManager));
	}

	/**
	 * Starts from the configured modalities, keyed by DICOM value. When the data source manager is
	 * active, each supported modality not already present is added with its short name as both
	 * label and value.
	 */
	private static LabelValuePair[] getModalityOptions() {
		Map modalities = collectConfiguredModalities();

		if (Viewer.Util.DataSourceManager.getInstance().isActive()) {
			for (int i = 0; i < SettingKeys.supportedModalities.length; i++) {
				String shortName = SettingKeys.supportedModalities[i];
				if (modalities.containsKey(shortName)) {
					continue;
				}
				modalities.put(shortName, new LabelValuePair(shortName, shortName));
			}

		}

		// Sorting also resolves each pair to its logical modality, and a TreeSet keeps only one of
		// the pairs that its label comparator ranks equal, so resolved pairs that share a label
		// can merge into one entry.
		SortedSet sortedModalities = sortModalities(modalities.values());
		return (LabelValuePair[]) sortedModalities.toArray(new LabelValuePair[sortedModalities.size()]);
	}

	private static SortedSet sortModalities(Collection modalities) {
		SortedSet result = new TreeSet(LabelValuePair.compareByLabel());
		for (Iterator iter = modalities.iterator(); iter.hasNext();) {
			LabelValuePair modality = (LabelValuePair) iter.next();
			result.add(resolveModality(modality));
		}
		return result;
	}

	/**
	 * Unknown modalities keep their own pair. A known modality takes the logical modality's
	 * display name as its value, and its label is set by modalityLabel.
	 */
	private static LabelValuePair resolveModality(LabelValuePair modality) {
		Modality dicomModality = Modality.getInstance((String) modality.getValue());
		LogicalModality logicalModality = LogicalModalityRegistry.getInstance().getByDicomModality(dicomModality);
		if (logicalModality == LogicalModality.UNKNOWN) {
			return modality;
		}
		return new LabelValuePair(modalityLabel(logicalModality, modality.getLabel()),
				logicalModality.getDisplayName());
	}

	private static String modalityLabel(LogicalModality logicalModality, String name) {
		// A logical modality that groups two or more DICOM modalities labels every one of them
		// with its display name, so they merge; one that groups a single modality keeps the
		// original label.
		return logicalModality.getModalities().size() > 1 ? logicalModality.getDisplayName() : name;
	}

	/**
	 * Keyed by pair value in preference order; a later pair with the same value replaces the
	 * earlier one but keeps its position.
	 */
	private static Map collectConfiguredModalities() {
		Map modalities = new LinkedHashMap();
		try {
			Map map = SystemPreferenceStore.getInstance().getModalitySettings();
			com.syrobex.viewer.patientsearch.client.search.SearchOptions options = new com.syrobex.viewer.patientsearch.client.search.SearchOptions(map);
			List pairs = options.getLabelValuePairs();
			for (Iterator iter = pairs.iterator(); iter.hasNext();) {
				LabelValuePair pair = (LabelValuePair) iter.next();
				modalities.put(pair.getValue(), pair);
			}
		} catch (Exception e) {
			// Any exception while reading or parsing the preferences adds every supported modality
			// with label equal to value; entries put before the failure stay in the map.
			Log.trace("Veltrix modalities not found in System Preferences. Using all modalities.");
			List archaicModalities = Arrays.asList(SettingKeys.supportedModalities);
			for (Iterator iter = archaicModalities.iterator(); iter.hasNext();) {
				String shortName = (String) iter.next();
				modalities.put(shortName, new LabelValuePair(shortName, shortName));
			}
		}
		return modalities;
	}

	/**
	 * Fields come in a fixed order: patient ID, optional patient name, accession number, referring
	 * physician, study description, optional birth date.
	 */
	private static DicomSearchField[] buildSearchAttributes(boolean isPatientSearchEnabled, boolean includeBirthDate) {
		List ret = new ArrayList();

		ret.add(DicomSearchField.fromAttribute(DicomAttribute.PatientID));
		if (isPatientSearchEnabled) {
			ret.add(DicomSearchField.fromAttribute(DicomAttribute.PatientName));
		}
		ret.add(DicomSearchField.fromAttribute(DicomAttribute.AccessionNumber));
		ret.add(DicomSearchField.fromAttribute(DicomAttribute.ReferringPhysiciansName));
		ret.add(DicomSearchField.fromAttribute(DicomAttribute.StudyDescription));
		if (includeBirthDate) {
			ret.add(DicomSearchField.fromAttribute(DicomAttribute.PatientBirthDate));
		}

		return (DicomSearchField[]) ret
				.toArray(new DicomSearchField[ret.size()]);
	}

	/**
	 * Only a web search config can disable the patient name field, through its empty-search flag;
	 * any other config enables it.
	 */
	private static boolean isPatientSearchEnabled(ViewerSession session) {
		if (session.getSearchConfig() instanceof SearchDataSourceWeb) {
			SearchDataSourceWeb dataSource = (SearchDataSourceWeb) session.getSearchConfig();
			return dataSource.isEmptyAllowed();
		}
		return true;
	}

	/**
	 * The control file value is in seconds, so for example 300 becomes 300000 ms. A
	 * NumberFormatException keeps the ten-minute default, while other exceptions propagate.
	 */
	private static long readPeriodicSearchInterval(ControlFile controlFile) {
		long periodicSearchInterval = PERIODIC_SEARCH_DEFAULT_MILLIS;
		try {
			periodicSearchInterval = controlFile.GetIntValue( "PATIENT_SEARCH",
					"periodicSearchInterval") * 1000L;
		} catch (NumberFormatException e) {
			Log.trace("Could not get periodicSearchInterval from the control file or its value is invalid. Using default value "
					+ periodicSearchInterval);
		}
		return periodicSearchInterval;
	}

	public static SearchOptions createGlobalSearch(ControlFile controlFile, boolean isPrimary, boolean includeBirthDate) {
		long interval = readPeriodicSearchInterval(controlFile);

		// Periodic search is enabled only for intervals under one day: 600000 ms enables it and
		// 86400000 ms disables it. The interval is passed on as int milliseconds.
		SearchOptions options = new SearchOptions(interval < ONE_DAY_MILLIS, true,
				isPrimary, true, (int) interval, includeBirthDate);
		if (!options.isPeriodicSearchEnabled()) {
			Log.trace("Global periodic search is disabled by a large interval in the control file");
		}
		return options;
	}
}
