/*
 * The callback a task uses to report which property of which handle changed.
 */
package com.syrobex.viewer.taskmanagement;

interface TaskChangeHandler {
	
	void onChange(TaskHandle task, TaskProperty property); 
	
}
