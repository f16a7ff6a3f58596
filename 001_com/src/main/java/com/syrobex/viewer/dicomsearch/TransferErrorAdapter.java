/*
 * Call listener for an image transfer that overrides only exception handling. It logs each
 * exception with a warning that some series may not have been transferred.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class TransferErrorAdapter
        extends CallAdapter
{
    final SeriesSearchController search;

    TransferErrorAdapter(SeriesSearchController search)
    {
        this.search = search;
    }

    @Override
    public void handleException(Exception exception)
    {
        Viewer.Util.Log.exception("An unexpected exception while transferring image data! "
                + "Some series might not have been transfered.", exception);
    }
}
