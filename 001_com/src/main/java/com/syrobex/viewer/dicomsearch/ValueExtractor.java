/*
 * Computes one table cell value from a result data model.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;

public interface ValueExtractor {
   Object extract(DataModel dataModel);
}
