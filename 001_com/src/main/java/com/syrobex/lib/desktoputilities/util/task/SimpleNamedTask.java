/*
 * Base for tasks that yield no result: subclasses supply executeInternal, and execute runs it and
 * always returns null. A shared no-op instance named "empty" is exposed through createEmptyTask.
 */
package com.syrobex.lib.desktoputilities.util.task;

public abstract class SimpleNamedTask<I> implements NamedTask<I, Void> {
	public static final SimpleNamedTask<Object> NULL_SIMPLE_TASK = new SimpleNamedTask<Object>("empty", "empty") {
		@Override
		protected void executeInternal(Object input) throws Exception {
		}
	};
	private final String mItemName;
	private final String mActionName;

	/**
	 * Note the parameter order: action name first, then item name.
	 */
	protected SimpleNamedTask(String actionName, String itemName) {
		mActionName = actionName;
		mItemName = itemName;
	}

	@Override
	public final Void execute(I input) throws Exception {
		executeInternal(input);
		return null;
	}

	protected abstract void executeInternal(I input) throws Exception;

	@Override
	public String getActionName() {
		return mActionName;
	}

	@Override
	public String getItemName() {
		return mItemName;
	}

	@SuppressWarnings("unchecked")
	public static <I> SimpleNamedTask<I> createEmptyTask() {
		// The double cast lets one shared instance serve every input type; its executeInternal
		// never reads the input.
		return (SimpleNamedTask<I>)(SimpleNamedTask<?>)NULL_SIMPLE_TASK;
	}
}
