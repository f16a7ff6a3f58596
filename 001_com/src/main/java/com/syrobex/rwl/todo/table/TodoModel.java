package com.syrobex.rwl.todo.table;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The orders a worklist table shows, in the order the last search returned them.
 */
public class TodoModel implements GenericModel {

	private List mOrders = Collections.EMPTY_LIST;

	public List getOrders() {
		return mOrders;
	}

	public void replaceOrders(List orders) {
		mOrders = Collections.unmodifiableList(new ArrayList(orders));
	}
}
