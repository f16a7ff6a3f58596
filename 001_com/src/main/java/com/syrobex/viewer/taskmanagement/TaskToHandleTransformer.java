/*
 * Maps a TaskImpl to its TaskView for commons-collections transforms; any other input type throws
 * a ClassCastException.
 */
package com.syrobex.viewer.taskmanagement;

import org.apache.commons.collections.Transformer;

final class TaskToHandleTransformer implements Transformer {
	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Transformer#transform(java.lang.Object)
	 */
	public Object transform(Object input) {
		return ((TaskImpl) input).getView();
	}
}
