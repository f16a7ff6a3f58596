/*
 * Series search factory that answers plain match queries, expands a study model into its series,
 * and fetches batches of series by study/series key. Results pass through listener wrappers that
 * tag the models with the data source set once through setDataSource. Series found by
 * createDataModelTask go into modelCache. createCompositeTask runs cached series directly;
 * SeriesSearchTask first resolves the other keys through study and series lookups. setDataSource
 * must be called before createMatchTask, createDataModelTask or getDataSourceName, or they throw.
 */
package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.SearchFactory;
import DataModels.SearchFramework.Term;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Executor;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides all of the SearchTaskFactory functionality of searchers using SearchTasks callables according to a factory.
 */
public class GenericSeriesSearcher implements SearchTaskFactory {

    /**
     * Static, so all searchers share one BoundedExecutor for the work started by
     * SeriesSearchCallable.
     */
    static Executor executor = new BoundedExecutor(5, CallableUtilities.getDefaultThreadCache());

    private static final boolean searcher = true;
    /**
     * Used by createMatchTask, and by StudySeriesCallable for its lookup by study UID.
     */
    final SearchFactory seriesSearchFactory;
    /**
     * Used by createDataModelTask for its lookup by study UID, and by StudySeriesCallable for its
     * lookup by study plus series.
     */
    final SearchFactory studySearchFactory;

    /**
     * Builds the callable that SeriesSearchCallable runs for one series model.
     */
    final SeriesCallableFactory searchBuilder;
    /**
     * Set once through setDataSource. DataSourceAssigningListener reads the field directly, so it
     * sees null there until the field is set.
     */
    DataSource dataSource;
    /**
     * SeriesModelWrapper adds series found through createDataModelTask; createCompositeTask looks
     * them up by series UID.
     */
    final WeakModelCache modelCache = new WeakModelCache();

    public GenericSeriesSearcher(SearchFactory studyFactory, SearchFactory seriesFactory, SeriesCallableFactory searchBuilder) {
        this.seriesSearchFactory = studyFactory;
        this.studySearchFactory = seriesFactory;
        this.searchBuilder = searchBuilder;
    }

    private DataSource requireDataSource() {
        return Preconditions.checkNotNull(dataSource, "mDataSource has not yet been initialized");
    }

    /**
     * Allowed once, with a non-null source. A second call throws IllegalStateException and a null
     * argument throws NullPointerException, as Guava Preconditions do.
     */
    public void setDataSource(DataSource source) {
        Preconditions.checkState(this.dataSource == null, "mDataSource is already set.");
        this.dataSource = Preconditions.checkNotNull(source);
    }

    public String getDataSourceName() {
        return requireDataSource().getName();
    }

    /**
     * Each wrapper is built around the previous one, so results pass first through
     * DataSourceListener, which tags each model, then through SearchLimitListener, and last reach
     * the caller's listener.
     */
    @Override
    public TaskController createMatchTask(Match match, int resultsSize, boolean fullClauses,
            SearchScope command, CallListener resultListener) {
        SearchMatchValidator.validate(match);
        CallListener wrappedListener = new SearchLimitListener(this, resultsSize, requireDataSource(), resultListener);
        wrappedListener = new DataSourceListener(requireDataSource(), wrappedListener);
        // ask for one result more than the requested limit, unless unlimited
        int newResultsSize = resultsSize == -1 ? -1 : resultsSize + 1;
        // With resultsSize 50 the factory is asked for 51 matches; -1 passes through unchanged.
        return CallableUtilities.execute(seriesSearchFactory.create(match, newResultsSize),
                                         wrappedListener, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Finds all series of the given study by its StudyInstanceUID. On success each series is
     * combined with the study model, cached and tagged with the data source. A missing UID is only
     * logged, and the search still runs with a null value in its term.
     */
    @Override
    public TaskController createDataModelTask(DataModel model, CallListener resultListener) {
        CallListener wrappedListener
                = new DataModelWrappingListener(this, model, resultListener);
        wrappedListener = new DataSourceListener(requireDataSource(), wrappedListener);
        String uid = (String) model.getProperty(DicomAttribute.StudyInstanceUID);
        if (uid == null) {
            DebugManager.getDefault().printTrace("Study DataModel has no studyInstanceUid: " + model);
        }
        Match uidMatch = buildStudyMatch(uid);
        // Passes -1, the same value createMatchTask keeps unchanged for an unlimited search.
        return CallableUtilities.execute(studySearchFactory.create(uidMatch, -1), wrappedListener, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Keys whose series UID is in modelCache become bundles that are ready to run; the others stay
     * as StudySeriesKey objects for SeriesSearchTask to resolve. For example, keys A and B with
     * only A cached give one bundle and one pending key. Every partial result passes through
     * DataSourceAssigningListener.
     */
    @Override
    public TaskController createCompositeTask(List searchModels, CompositeCallListener resultListener) {
        List cachedModels = new ArrayList(searchModels.size());
        List noncachedModels = new ArrayList();
        for (StudySeriesKey model : (List<StudySeriesKey>) searchModels) {
            DataModel seriesModel = modelCache.get(model.getSeriesUid());
            if (seriesModel != null) {
                cachedModels.add(buildBundle(model, seriesModel));
            } else {
                noncachedModels.add(model);
            }
        }
        // The cached bundles become the task's seriesModels and the pending keys its studyModels;
        // the tasks start before the controller is returned.
        SeriesSearchTask task = new SeriesSearchTask(this, cachedModels, noncachedModels,
                                                     new DataSourceAssigningListener(this, resultListener));
        task.startTasks();
        return task.getTaskController();
    }

    /**
     * Not supported by this searcher; createCompositeTask is the batch entry point.
     */
    @Override
    public CancellableCallable createCancellableTask(List searchModels) {
        throw new UnsupportedOperationException();
    }

    /**
     * Builds a match with one clause that holds the single term StudyInstanceUID EQUALS uid.
     */
    Match buildStudyMatch(String uid) {
        Term uidTerm = new Term(DicomAttribute.StudyInstanceUID.getName(), Operator.EQUALS, uid);
        Clause clause = new Clause();
        clause.addTerm(uidTerm);
        Match uidMatch = new Match();
        uidMatch.addClause(clause);
        return uidMatch;
    }

    /**
     * Adds the series term to the first clause of the study match, so both terms sit in one
     * clause. For example, study S with series X gives StudyInstanceUID = S and SeriesInstanceUID
     * = X together.
     */
    Match buildSeriesMatch(StudySeriesKey key) {
        Match match = buildStudyMatch(key.getStudyUid());
        match.getClause(0).addTerm(new Term(DicomAttribute.SeriesInstanceUID.getName(),
                                            Operator.EQUALS, key.getSeriesUid()));
        return match;
    }

    /**
     * Pairs a SeriesSearchCallable for the model with the key it belongs to.
     */
    AsynchronousCallableBundle buildBundle(StudySeriesKey key, DataModel model) {
        AsynchronousCallable callable = new SeriesSearchCallable(this, model);
        return new AsynchronousCallableBundle(callable, key);
    }
}
