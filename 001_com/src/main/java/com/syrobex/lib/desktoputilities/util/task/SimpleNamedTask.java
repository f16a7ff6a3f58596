package com.syrobex.lib.desktoputilities.util.task;

/**
 * Base for tasks with no result: execute always returns null after running executeInternal.
 */
public abstract class SimpleNamedTask implements NamedTask {
	/**
	 * Shared no-op task; createEmptyTask returns this single instance.
	 */
	public static final SimpleNamedTask NULL_SIMPLE_TASK = new SimpleNamedTask("empty", "empty") {
		@Override
		protected void executeInternal(Object input) throws Exception {
		}
	};
	private final String mItemName;
	private final String mActionName;

	/**
	 * Note the order: action name first, then item name.
	 */
	protected SimpleNamedTask(String actionName, String itemName) {
		mActionName = actionName;
		mItemName = itemName;
	}

	@Override
	public final Void execute(Object input) throws Exception {
		executeInternal(input);
		return null;
	}

	protected abstract void executeInternal(Object input) throws Exception;

	@Override
	public String getActionName() {
		return mActionName;
	}

	@Override
	public String getItemName() {
		return mItemName;
	}

	public static SimpleNamedTask createEmptyTask() {
		return NULL_SIMPLE_TASK;
	}
}
