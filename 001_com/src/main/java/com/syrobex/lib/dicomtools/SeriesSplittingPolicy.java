/*
 * Four read-only flags: whether RF, XA and US datasets are split, and whether datasets are ordered
 * chronologically.
 */
package com.syrobex.lib.dicomtools;

public interface SeriesSplittingPolicy {

    public boolean isSplitRfDatasets();

    public boolean isSplitXaDatasets();

    public boolean isSplitUsDatasets();

    public boolean isOrderDatasetsChronologically();

}
