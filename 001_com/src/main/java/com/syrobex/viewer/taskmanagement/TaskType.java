package com.syrobex.viewer.taskmanagement;

/**
 * The kind of a task, such as a send or a receive: a fixed name and the label shown for it. Each
 * kind is one shared constant, so kinds compare by identity.
 */
public final class TaskType {
	private final String name;
	private final String label;

	public TaskType(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label + " (" + name + ")";
	}
}
