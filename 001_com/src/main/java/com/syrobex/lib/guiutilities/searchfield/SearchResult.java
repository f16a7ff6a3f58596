/*
 * A search hit that wraps a result value and can accept or refuse being selected.
 */
package com.syrobex.lib.guiutilities.searchfield;

public interface SearchResult {
	public Object getResult();

	public boolean acceptSelection();

	public void select();
}
