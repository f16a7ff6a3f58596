/*
 * Task-table column showing the label of the handle's current status.
 */
package MelvaVo;

import com.syrobex.viewer.taskmanagement.TaskHandle;

final class ResultColumn extends TaskColumn {

	ResultColumn(Class clazz, String name, int index) {
		super(clazz, name, index);
	}

	@Override
	public Object extractValue(TaskHandle handle) {
		return handle.getStatus().getLabel();
	}
}
