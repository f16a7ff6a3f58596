/*
 * Maps a SearchColumn to its ColumnDescription, so a collection transform can turn a column list
 * into table column descriptions.
 */
package com.syrobex.viewer.dicomsearch;

import org.apache.commons.collections.Transformer;

final class ColumnDescriptionTransformer implements Transformer {

	public Object transform(final Object input) {
		final SearchColumn column = (SearchColumn) input;

		return column.getColumnDescription();
	}

}// end class ColumnDescriptionTransformer
