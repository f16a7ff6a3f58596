/*
 * A typed enumeration of task property keys. The fixed internal ones name the task's own fields,
 * and further ones can be built from a data model property. Each is registered by name so forName
 * can find it.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.tools.lib.EnumInstanceMap;

public class TaskProperty {

	public static final TaskProperty DONE = new TaskProperty("Done");
	public static final TaskProperty START_TIME = new TaskProperty("StartTime");
	public static final TaskProperty LAST_ACTIVE_TIME = new TaskProperty("LastActiveTime");
	public static final TaskProperty PROGRESS_MESSAGE = new TaskProperty("ProgressMessage");
	public static final TaskProperty MESSAGE = new TaskProperty("Message");
	public static final TaskProperty PROGRESS_VISIBLE = new TaskProperty("ProgressVisible");
	public static final TaskProperty CANCELLED = new TaskProperty("Cancelled");
	public static final TaskProperty PROGRESS = new TaskProperty("Progress");
	public static final TaskProperty TASK_STATUS = new TaskProperty("TaskStatus");
	
	private final String name;
	/**
	 * Null for the fixed constants; only the public constructor sets it.
	 */
	private ModelProperty modelProperty;
	
	private TaskProperty(String name) {
		this(name, null);
	}
	
	/**
	 * Wraps a data model property, so a change to it can be reported as a task property.
	 */
	public TaskProperty(ModelProperty mp) {
		this(mp.getName(), mp);
	}
	
	private TaskProperty(String name, ModelProperty mp) {
		this.name = name;
		this.modelProperty = mp;
		// Registering in the constructor means every instance, including each one built from a
		// model property, is known to EnumInstanceMap.
		EnumInstanceMap.register(this.name, this);
	}
	

	/**
	 * True for the nine fixed constants and false for wrapped model properties.
	 */
	public boolean isInternal() {
		return modelProperty == null;
	}
	
	/**
	 * Returns the instance registered under this name through EnumInstanceMap.
	 */
	public static TaskProperty forName(String name) {
		return EnumInstanceMap.lookup(TaskProperty.class, name);
	}

	public ModelProperty getModelProperty() {
		return modelProperty;
	}
	
	public String toString() {
		return EnumInstanceMap.toString(this);
	}
	
}
