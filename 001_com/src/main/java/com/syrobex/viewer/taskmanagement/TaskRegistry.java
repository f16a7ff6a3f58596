/*
 * Owns every TaskImpl and the listener set, and is the one place through which tasks are created,
 * removed and reported. createTask builds a task wired to this registry's change dispatcher, so
 * later property writes come back through notifyChange. Creation and removal are reported through
 * notifyAdded and notifyRemoved, and listeners only ever see TaskView handles, never a TaskImpl.
 */
package com.syrobex.viewer.taskmanagement;

import DataStructures.CollectionUtilities;

import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

/**
 * A registry to hold task handles for views to query / observer 
 * changes on. Also supports constructing tasks, which are registered.
 * Note that the registry doesn't support removing individual tasks,
 * but you can remove all done tasks.
 */
public class TaskRegistry {

	/**
	 * A shared marker instance that TaskImpl compares against by identity to decide that a task
	 * cannot be cancelled.
	 */
	public static final Cancellable NO_OP_CANCELLABLE = new NoOpCancellable();
	
	public static final Transformer TO_HANDLE = new TaskToHandleTransformer();
	
	/**
	 * Holds TaskImpl objects without order, so getTasks returns handles in no fixed order.
	 */
	private final Set tasks = new HashSet();
	
	/**
	 * A set, so adding the same listener twice registers it only once.
	 */
	private final Set listeners = new HashSet();
	
	private final TaskChangeHandler changeHandler = new TaskChangeDispatcher(this);
	
	public TaskRegistry() {
		super();
	}
	
	public TaskControl createTask(TaskType type, Cancellable cancellable) {
		TaskImpl task = new TaskImpl(changeHandler, type, cancellable);
		tasks.add(task);
		// The task is already in the set when listeners run, so the list they receive includes it.
		notifyAdded(task.getView());
		return task.getControl();
	}
	
	public void removeDone() {
		// Tasks are collected first and removed after the loop, because removing them while
		// iterating the set would break the iterator.
		List done = new ArrayList();
		for (Iterator iter = tasks.iterator(); iter.hasNext();) {
			TaskImpl task = (TaskImpl) iter.next();
			if (task.getView().isDone()) done.add(task);
		}
		removeTasks(done);
	}
	
	private void removeTasks(List tasks) {
		// The parameter shadows the field, hence this.tasks; listeners are notified even when the
		// list is empty.
		this.tasks.removeAll(tasks);
		notifyRemoved(tasks);
	}
	
	public List getTasks() {
		// Maps each TaskImpl to its TaskView with TO_HANDLE.
		return CollectionUtilities.collect(tasks, TO_HANDLE);
	}
	
	public List getTasksByType(TaskType type) {
		List handles = new ArrayList();
		for (Iterator iter = tasks.iterator(); iter.hasNext();) {
			TaskHandle item = ((TaskImpl) iter.next()).getView();
			// Uses equals on the task type, so an equal TaskType instance also matches.
			if (item.getType().equals(type)) {
				handles.add(item);
			}
		}
		return handles;
	}
	
	public void addListener(TaskListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(TaskListener listener) {
		listeners.remove(listener);
	}
	
	private void notifyAdded(TaskHandle task) {
		// Wrapped as unmodifiable, so no listener can change the list that the next listener
		// receives.
		List current = Collections.unmodifiableList(getTasks());
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			TaskListener item = (TaskListener) iter.next();
			item.onTaskAdded(this, current, task);
		}
	}
	
	private void notifyRemoved(List tasks) {
		List current = Collections.unmodifiableList(getTasks());
		// The removed tasks are turned into the same TaskView objects listeners got on add, so
		// listeners can match them by identity.
		List deleted = CollectionUtilities.collect(tasks, TO_HANDLE);
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			TaskListener item = (TaskListener) iter.next();
			item.onTasksRemoved(this, current, Collections.unmodifiableList(deleted));
		}
	}
	
	/**
	 * Package-private entry point for TaskChangeDispatcher; it runs on whatever thread made the
	 * change.
	 */
	void notifyChange(TaskHandle task, TaskProperty property) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			TaskListener item = (TaskListener) iter.next();
			item.onTaskChanged(this, task, property);
		}
	}
	
}
