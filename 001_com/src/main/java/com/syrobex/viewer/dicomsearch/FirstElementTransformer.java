/*
 * Maps each group list to its first element for SearchResultGroups; an empty group makes get(0)
 * throw.
 */
package com.syrobex.viewer.dicomsearch;

import java.util.List;

import org.apache.commons.collections.Transformer;

class FirstElementTransformer implements Transformer {
	final SearchResultGroups owner;

	FirstElementTransformer(SearchResultGroups owner) {
		this.owner = owner;
	}

	public Object transform(Object o) {
		return ((List)o).get( 0 );
	}
}
