/*
 * A comparable extractor typed to signing items, so each to-sign column can derive a sortable
 * value from a SigningItem.
 */
package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public interface SigningItemComparableExtractor extends ComparableExtractor<SigningItem> {

}
