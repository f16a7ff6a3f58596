/*
 * Builds a LayoutProtocol that reproduces what a viewing area currently shows. buildProtocol names
 * the protocol after the study, sets a study match from modality and description, and sizes the
 * grid from the monitor grid. It then clears and refills the series matches and per-cell view
 * descriptions, and finally sets the 3D cursor and reference line flags from the frame. Cells
 * showing the same dataset share one series match. The static helpers create and inspect
 * single-term matches and reset an existing protocol to default matches.
 */
package Viewer.Layout;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import MelvaVo.ReferenceLinesFeature;
import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElement;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Session.LinkedStackingSession;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;
import Viewer.Util.WindowLevelPreset;

import XmlSchema.MatchExpression.NamedMatch;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.DisplayParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayoutProtocolBuilder {

    private LayoutProtocol protocol;
    private ViewerSession session;

    public LayoutProtocolBuilder(ViewerSession session, LayoutProtocol protocol) {
        this.session = session;
        // All setters below act on this new LayoutProtocol built from the argument, and
        // buildProtocol returns that instance.
        this.protocol = new LayoutProtocol(protocol);
    }

    /**
     * A null currentStudy is replaced by the study shared by the cell series, if there is one.
     * Each call clears and refills the same instance, so repeated calls on one builder overwrite
     * earlier results.
     */
    public LayoutProtocol buildProtocol(Study2 currentStudy, Study2 priorStudy, ViewingArea viewingArea) {
        final List list = collectSeries(viewingArea);

        if (currentStudy == null) {
            currentStudy = Series2.commonStudy(list);
        }

        if (currentStudy != null) {
            protocol.setName(currentStudy.getDescription());
        }

        addModalityMatch(currentStudy, modalityOf(list));

        // setGrid must run before addSeriesMatches, which walks the grid entries of the layout set
        // here and expects one for each viewing cell.
        setGrid(viewingArea);

        // Clearing first makes the index of each added view description equal to its cell index,
        // which addSeriesMatches stores in the grid entries.
        protocol.clearSeriesMatches();
        protocol.clearSeriesViewDescriptions();
        protocol.clearWindowLevelPresets();

        addSeriesMatches(priorStudy, viewingArea);

        // The 3D cursor and reference line settings are taken from the frame last.
        applyStudyInfo(currentStudy, viewingArea);

        return protocol;
    }

    private void addModalityMatch(Study2 study, LogicalModality modality) {

        Term modalityTerm = new Term("StudyModality",
                                     Operator.EQUALS,
                                     modality.getKey());

        String studyName;
        if (study == null) {
            studyName = "";
        } else {
            studyName = study.getDescription();

        }
        Term studyDescription = new Term(StudySearchOperands.STUDY_DESCRIPTION_ATTRIBUTE,
                                         Operator.CONTAINSALL,
                                         studyName);

        Clause clause = new Clause();
        clause.addTerm(modalityTerm);
        clause.addTerm(studyDescription);

        NamedMatch match = new NamedMatch("LayoutProtocolFactory-generated match", clause);

        protocol.setStudyMatch(match);
    }

    private void setGrid(ViewingArea viewingArea) {
        // The monitor grid is merged into uniform columns first; a null result fails here with
        // IllegalStateException.
        Grid grid = SeriesListHelper.mergeUniformColumns(SeriesListHelper.monitorGrid(viewingArea));
        Preconditions.checkState(grid != null);

        protocol.setGridLayout(grid.getSize());
    }

    /**
     * Cells are walked in viewing-area order, so the Nth cell gets the Nth grid entry and the Nth
     * view description. The name counter grows only for blank cells and first-seen datasets: cells
     * showing d1, nothing, d1, d2 get match:1, wildcard:2, match:1, match:3.
     */
    private void addSeriesMatches(Study2 priorStudy, ViewingArea viewingArea) {
        final RoamingPreferenceManager prefs = session.getPreferences();
        // Blank cells get copies of this description, built from the default layout in the
        // modality preferences for the protocol's modality.
        SeriesViewDescription defaultSeriesView = new SeriesViewDescription(protocol,
                                                                            prefs.getEffectiveModalityPreferences(protocol.getModality())
                                                                            .getDefaultLayout());

        int numberOfFilledElements = 0;
        Map datasetIdToSeriesMap = new HashMap();

        List grid = protocol.getGridEntries();
        // The grid entry list needs at least as many entries as the viewing area has elements,
        // because grid.get(i) is called for each element.
        assert grid.size() == viewingArea.getGridCellCount();

        ViewingGridElement[] elements = viewingArea.getViewingElements();
        for (int i = 0; i < elements.length; i++) {
            LayoutEntry entry = (LayoutEntry) grid.get(i);

            ViewingGridElement element = elements[i];
            SeriesHeader header = viewingArea.getSeriesSet().getSeriesHeader(element.getSeriesInstanceUid());

            boolean optional = false;
            boolean isBlank = false;
            String matchName;

            // A null header short-circuits the map lookup, so an empty cell always gets its own
            // wildcard match, even when its dataset id was seen before.
            if (header == null || !datasetIdToSeriesMap.containsKey(element.getDatasetId())) {
                if (header == null) { // nothing in this cell in the viewer
                    matchName = "wildcard:" + ++numberOfFilledElements;
                    protocol.addSeriesMatch(createDefaultMatch(matchName));
                    isBlank = true;
                    optional = true;
                } else { // new dataset
                    matchName = "match:" + ++numberOfFilledElements;
                    datasetIdToSeriesMap.put(element.getDatasetId(), matchName);

                    Clause clause = new Clause();
                    clause.addTerm(new Term(StudySearchOperands.SERIES_NUMBER_ATTRIBUTE,
                                            Operator.CONTAINSALL,
                                            header.getSeriesDescription()));
                    clause.addTerm(new Term("DatasetIndex",
                                            Operator.EQUALS,
                                            Integer.toString(element.getDatasetIndex())));

                    // Only dataset index 0 makes the entry required; higher indices mark it
                    // optional.
                    optional = element.getDatasetIndex() > 0;

                    NamedMatch match = new NamedMatch(matchName);
                    match.addClause(clause);
                    protocol.addSeriesMatch(match);
                }

            } else {
                // A dataset seen in an earlier cell reuses that cell's match name and leaves
                // optional false.
                matchName = (String) datasetIdToSeriesMap.get(element.getDatasetId());
            }

            entry.setSeriesMatch(matchName);
            entry.setViewDescriptionIndex(i);
            entry.setOptional(optional);
            Study2 elementStudy = null;
            if (header != null) {
                elementStudy = viewingArea.getSeriesSet().getStudy(header.getStudyInstanceUid());
            }
            // The entry is flagged as second study only when the cell shows a series whose study
            // is the same object as priorStudy.
            entry.setSecondStudy(header != null && elementStudy == priorStudy);

            protocol.addSeriesView(createElement(i, element, isBlank, defaultSeriesView));
        }
    }

    /**
     * Blank cells copy the default description; other cells take their own layout plus window
     * level, drag interpolation and overlay visibility read from their series view.
     */
    private SeriesViewDescription createElement(int index, ViewingGridElement element,
                                                boolean isBlank, SeriesViewDescription defaultDesc) {
        if (isBlank) {
            return new SeriesViewDescription(defaultDesc);
        }

        SeriesViewDescription description = new SeriesViewDescription(protocol, element.getLayout());

        SeriesView view = element.getSeriesView();
        DisplayParameters displayParams = view.getSelectedView().getSliceDisplay().getDisplayParameters();

        // Presets are named by 1-based cell number, so cell index 0 gives "window level 1".
        description.setWindowLevelPreset(new WindowLevelPreset("window level " + (index + 1),
                                                              displayParams.getWindowLevel()));

        description.setDragInterpolation(view.getLayoutModel().getLayout().getDragInterpolation());

        description.setShowOverlay(view.isVisibleInArea());

        return description;
    }

    private void applyStudyInfo(Study2 study, ViewingArea viewingArea) {
        final LinkedStackingSession linkedSession = viewingArea.getFrame().getStackingSession();

        // No preference holds a study match per patient, so the study match stays the one
        // addModalityMatch set from the study's modality and description.

        protocol.setShow3DCursor(linkedSession.isAutoLinkedStacking());
        protocol.setReferenceLinesEnabled(ReferenceLinesFeature.isToggled(viewingArea.getFrame()));

    }

    private List collectSeries(ViewingArea viewingArea) {
        List list = new ArrayList(viewingArea.getGridCellCount());
        ViewingGridElement[] elements = viewingArea.getViewingElements();
        for (int i = 0; i < viewingArea.getGridCellCount(); i++) {
            list.add(elements[i].getSeriesView().getDataSource());
        }

        return list;
    }

    /**
     * Uses the logical modality of the study that Series2.commonStudy finds for the series, and
     * otherwise falls back to Series2.commonModality.
     */
    public static LogicalModality modalityOf(List series) {
        Study2 currentStudy = Series2.commonStudy(series);

        if (currentStudy != null) {
            return currentStudy.getLogicalModality();
        }

        return Series2.commonModality(series);
    }

    public static NamedMatch createNamedMatch(String name, String topic, Operator operator, String value) {
        return new NamedMatch(name, new Clause(new Term(topic, operator, value)));
    }

    /**
     * The default match is one Operator.TRUE term on the protocol attribute with an empty value,
     * which isSingleTermTrue recognises.
     */
    public static NamedMatch createDefaultMatch(String name) {
        return createNamedMatch(name, StudySearchOperands.PROTOCOL_ATTRIBUTE, Operator.TRUE, "");
    }

    /**
     * Returns null unless the match has exactly one clause and that clause has exactly one term.
     */
    public static Term getSingleTerm(NamedMatch match) {
        if (match.getNumberOfClauses() != 1) {
            return null;
        }

        Clause clause = match.getClause(0);
        if (clause.getNumberOfTerms() != 1) {
            return null;
        }

        return clause.getTerm(0);
    }

    public static boolean hasSingleTermOperator(NamedMatch match, Operator operator) {
        final Term term = getSingleTerm(match);
        if (term == null) {
            return false;
        }

        return term.getOperator() == operator;
    }

    public static boolean isSingleTermTrue(NamedMatch match) {
        return hasSingleTermOperator(match, Operator.TRUE);
    }

    /**
     * Resets the protocol in place and returns it: the name is emptied, and each grid entry gets a
     * default TRUE match named match:0, match:1 and so on, plus a copy of the first view
     * description at its own index.
     */
    public static LayoutProtocol initializeProtocol(LayoutProtocol p) {
        p.setName("");
        List grid = p.getGridEntries();
        // The first view must be read before the descriptions are cleared, so the protocol needs
        // at least one view description on entry.
        SeriesViewDescription firstView = p.getSeriesView(0);

        p.clearSeriesMatches();
        p.clearSeriesViewDescriptions();

        for (int i = 0; i < p.getGridSize(); i++) {
            LayoutEntry gridEntry = (LayoutEntry) grid.get(i);

            String matchName = "match:" + i;
            NamedMatch seriesMatch = createDefaultMatch(matchName);

            gridEntry.setSeriesMatch(matchName);
            p.addSeriesMatch(seriesMatch);

            SeriesViewDescription view = new SeriesViewDescription(firstView);
            gridEntry.setViewDescriptionIndex(i);
            p.addSeriesView(view);
        }

        return p;
    }

}
