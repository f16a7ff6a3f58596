/*
 * Task-table column whose value is the handle's start time, wrapped as a Date built from its
 * millisecond value.
 */
package MelvaVo;

import com.syrobex.viewer.taskmanagement.TaskHandle;

import java.util.Date;

final class EndTimeColumn extends TaskColumn {

	EndTimeColumn(Class clazz, String name, int index) {
		super(clazz, name, index);
	}

	@Override
	public Object extractValue(TaskHandle handle) {
		return new Date(handle.getStartTime());
	}
}
