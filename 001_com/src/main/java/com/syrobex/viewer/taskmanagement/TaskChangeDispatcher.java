/*
 * Links tasks to their registry: each TaskImpl reports a property change here, and this passes it
 * to TaskRegistry.notifyChange, which fans it out to every registered listener.
 */
package com.syrobex.viewer.taskmanagement;

class TaskChangeDispatcher implements TaskChangeHandler {
	
	final TaskRegistry registry;

	TaskChangeDispatcher(TaskRegistry registry) {
		this.registry = registry;
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.viewer.taskmanagement.TaskChangeHandler#onChange(com.syrobex.viewer.taskmanagement.TaskHandle, com.syrobex.viewer.taskmanagement.TaskProperty)
	 */
	public void onChange(TaskHandle task, TaskProperty property) {
		registry.notifyChange(task, property);
	}
	
}
