package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

/**
 * Create a new {@link CancellableCallable} for the given {@link DataModel}.
 *
 * @see com.syrobex.tools.lib.concurrent.CancellableCallable
 * @see com.syrobex.datamodels.DataModel
 */
public interface SeriesCallableFactory {

  /**
   * Returns a cancellable unit of work for the given model.
   */
  public CancellableCallable createCallable(DataModel model);

}
