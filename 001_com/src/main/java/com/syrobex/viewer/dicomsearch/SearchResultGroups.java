/*
 * Holds search selections as a read-only list of groups of data models and offers two views of
 * them: the first item of each group, or every item flattened in group order.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.Transformer;

public final class SearchResultGroups {
	
	private final List groups;
	
	@SuppressWarnings( "unchecked" )
	SearchResultGroups( final List groups ) {
		// The outer list is made unmodifiable, which is why getLists returns the field directly.
		this.groups = wrapLists( groups);
	}
	
	public List getFirstItems() {
		Transformer t = new FirstElementTransformer( this );
		return Collections.unmodifiableList( CollectionUtilities.collect( groups, t ) );
	}
	
	public List getLists() {
		return groups;
	}
	
	public List getAllItems() {
		// For example, groups [a, b] and [c] give [a, b, c] here, while getFirstItems gives [a,
		// c].
		List allItems = new LinkedList();
		for (Iterator iter = groups.iterator(); iter.hasNext();) {
			List group = (List) iter.next();
			allItems.addAll( group );
		}
		return Collections.unmodifiableList( allItems );
	}
	
	@SuppressWarnings( "unchecked" )
	private static List wrapLists(final List groups) {
		return Collections.unmodifiableList( CollectionUtilities.collect( groups, new UnmodifiableDataModelsTransformer() ));
	}
}
