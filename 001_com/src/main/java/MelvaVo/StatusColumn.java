/*
 * Task-table column combining progress message, progress value and visibility into a TaskResult; a
 * cancelled task shows Cancelled and hides its progress whatever the handle reports.
 */
package MelvaVo;

import com.syrobex.viewer.taskmanagement.TaskHandle;

final class StatusColumn extends TaskColumn {

	StatusColumn(Class clazz, String name, int index) {
		super(clazz, name, index);
	}

	@Override
	public Object extractValue(TaskHandle handle) {
		String message = handle.getProgressMessage();
		boolean progressVisible = handle.isProgressVisible();
		if (handle.isCancelled()) {
			message = "Cancelled";
			progressVisible = false;
		}
		return new TaskResult(message, handle.getProgress(),
				progressVisible);
	}
}
