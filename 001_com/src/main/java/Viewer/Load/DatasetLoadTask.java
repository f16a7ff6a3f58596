/*
 * Base for a runnable series load that keeps the series location and splitting options. submit
 * hands the task to the shared thread cache from CallableUtilities. Subclasses get their reader
 * through loadDataset, which uses an installed DatasetProvider when one is set and falls back to
 * the subclass's own load() otherwise.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Imaging.Dataset.SeriesReader;

import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.datasource.AbstractSeries;

public abstract class DatasetLoadTask implements Runnable {

    private final AbstractSeries    location;
    private final SeriesSplittingOptions     series;
    /**
     * Optional. Once setDelegate installs it, loadDataset calls its provide() instead of load().
     */
    private DatasetProvider         delegate;

    public DatasetLoadTask(final AbstractSeries location, final SeriesSplittingOptions series) {
        this.location = location;
        this.series = series;
    }

    public abstract SeriesReader load() throws Exception;

    public AbstractSeries getLocation() {
        return location;
    }

    protected SeriesSplittingOptions getSeries() {
        return series;
    }

    public void setDelegate(final DatasetProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public String toString() {
        return getClass().getName() + " for series " + getLocation();
    }

    void submit() {
        CallableUtilities.getDefaultThreadCache().execute(this);
    }

    protected SeriesReader loadDataset() throws Exception {
        if (delegate != null) return delegate.provide();
        return load();
    }

}
