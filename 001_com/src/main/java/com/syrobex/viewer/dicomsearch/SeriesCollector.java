/*
 * Closure that appends the files of each DicomDirSeriesLocation to a list supplied by the caller
 * and skips other series types. DicomFileImporter uses it to gather files before importing them.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.DicomDirSeriesLocation;

import com.syrobex.viewer.datasource.AbstractSeries;

import java.util.List;

import org.apache.commons.collections.Closure;

final class SeriesCollector
        implements Closure
{
    final List items;

    SeriesCollector(List items)
    {
        this.items = items;
    }

    public void execute(Object object)
    {
        AbstractSeries series = (AbstractSeries) object;
        if (!(series instanceof DicomDirSeriesLocation))
            return;
        DicomDirSeriesLocation location = (DicomDirSeriesLocation) series;
        // List.addAll keeps duplicates, so a file reported by two series is added twice.
        items.addAll(location.getFiles());
    }
}
