/*
 * Starts loading a series and returns a handle that can cancel it.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.DataSet;

import com.syrobex.tools.lib.concurrent.Cancellable;

public interface LoadStarter {

  Cancellable startLoad(DataSet series);
}
