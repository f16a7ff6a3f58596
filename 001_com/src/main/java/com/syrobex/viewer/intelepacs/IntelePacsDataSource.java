/*
 * Data source bound to one viewer session. Its parent holds the searcher and scopes, and it
 * exposes a series-loading task factory and a report provider built from the same session.
 * Equality comes from the session alone.
 */
package com.syrobex.viewer.intelepacs;

import Viewer.Session.ViewerSession;

import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.datasource.OrderSource;
import com.syrobex.viewer.datasource.SeriesListTaskFactory;

import java.util.List;

public class IntelePacsDataSource extends AbstractDataSource {

    final ViewerSession session;
    /**
     * Built with this source so that the tasks it creates can attach this source to the series
     * they return.
     */
    private final SeriesListTaskFactory seriesLoader;
    private final com.syrobex.viewer.datasource.SeriesTaskFactory seriesLister;
    /**
     * Null until setSeriesRoot is called; getProvider returns it as is.
     */
    private OrderSource seriesRoot;

    public IntelePacsDataSource(DataSourceType provider, String serverName, String key, IntelePacsSeriesSearcher seriesSearcher,
        List scopes, ViewerSession session) {
        super(provider, serverName, key, seriesSearcher, scopes);

        this.session = session;

        seriesLoader = new SeriesTaskFactory(this.session, this);
        seriesLister = new ReportDataProvider(this.session);
    }

    @Override
    public SeriesListTaskFactory getSettings() {
        return seriesLoader;
    }

    @Override
    public com.syrobex.viewer.datasource.SeriesTaskFactory getHandler() {
        return seriesLister;
    }

    public void setSeriesRoot(OrderSource root) {
        seriesRoot = root;
    }

    @Override
    public OrderSource getProvider() {
        return seriesRoot;
    }

    ViewerSession getSession() {
        return session;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IntelePacsDataSource)) {
            return false;
        }

        IntelePacsDataSource otherDS = (IntelePacsDataSource) obj;

        // Server name, key and scopes play no part, so two sources over equal sessions are equal;
        // hashCode uses the same session to stay consistent with this.
        return session.equals(otherDS.session);
    }

    @Override
    public int hashCode() {
        return session.hashCode();
    }

}
