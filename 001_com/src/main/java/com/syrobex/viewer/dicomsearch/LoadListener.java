/*
 * Passes per-series load outcomes to a SeriesSearchController. A failure is recorded with its
 * cause against the series instance UID, and a success is added as the loaded Series2.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.Series2;

import Viewer.Load.SeriesLoadOutcomeListener;

import com.syrobex.viewer.datasource.AbstractSeries;

class LoadListener
        implements
            SeriesLoadOutcomeListener
{
    final SeriesSearchController search;

    LoadListener(SeriesSearchController search)
    {
        this.search = search;
    }

    @Override
    public void onFailure(AbstractSeries series, Throwable cause)
    {
        search.addUidFailure(cause, series.getSeriesInstanceUid());
    }

    @Override
    public void onSuccess(Series2 series)
    {
        search.addSuccess(series);
    }
}
