/*
 * Filter for removed tasks: returns the handle when its type equals the send task kind and null
 * otherwise, and collectIgnoreNull then drops the nulls.
 */
package com.syrobex.viewer.taskmanagement;

import org.apache.commons.collections.Transformer;

final class SendTaskFilter implements Transformer
{
	@Override
	public Object transform(Object input)
	{
		TaskHandle entry = (TaskHandle) input;
		if (entry.getType().equals(SendTaskManager.SEND_TASK_KIND)) {
			return input;
		}

		return null;
	}
}
