/*
 * Base for task-table columns: each holds a fixed value type, header name and column index, and
 * subclasses derive the cell value from a task handle.
 */
package MelvaVo;

import com.syrobex.viewer.taskmanagement.TaskHandle;

abstract class TaskColumn {
	private final String name;
	private final Class type;
	private final int index;

	public TaskColumn(Class type, String name, int index) {
		this.type = type;
		this.name = name;
		this.index = index;
	}

	public Class getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public abstract Object extractValue(TaskHandle h);
}
