/*
 * Task-table column showing the handle's message text as its value.
 */
package MelvaVo;

import com.syrobex.viewer.taskmanagement.TaskHandle;

final class ProgressColumn extends TaskColumn {

	ProgressColumn(Class clazz, String name, int index) {
		super(clazz, name, index);
	}

	@Override
	public Object extractValue(TaskHandle handle) {
		return handle.getMessage();
	}
}
