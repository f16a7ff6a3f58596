/*
 * A fixed set of four task states, each with a display label; the private constructor allows no
 * other instances, so statuses can be compared by identity.
 */
package com.syrobex.viewer.taskmanagement;

public class TaskStatus {
	
	public static final TaskStatus PENDING = new TaskStatus("Pending");
	public static final TaskStatus ACTIVE = new TaskStatus("Active");
	public static final TaskStatus DONE = new TaskStatus("Done");
	public static final TaskStatus CANCELLED = new TaskStatus("Cancelled");
	
	private final String label;
	
	private TaskStatus(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
	
	public String toString() {
		return label;
	}
	
}
