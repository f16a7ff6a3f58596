/*
 * Builds a cancellable search from a map of located results.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.Map;

public interface LocatedSeriesSearchFactory {

    public Cancellable createSearch(Map keys);

}
