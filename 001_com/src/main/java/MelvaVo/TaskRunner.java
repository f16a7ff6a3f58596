package MelvaVo;

import com.syrobex.tools.lib.concurrent.TaskController;

/**
 * Helper class to manage tasks for a single control that can only
 * have a single task running at a time.
 */
public class TaskRunner {
	
	/**
	 * Holds the last task started; only this one is cancelled on the next run.
	 */
	private TaskController controller;
	private ProgressTaskExecutor taskExecutor;

	public TaskRunner(ProgressReporter reporter) {
		this.taskExecutor = new ProgressTaskExecutor(reporter);
	}
	
	/**
	 * Cancels any existing task and runs a new one.
	 */
	public void runTask(TaskCallableBase task, TaskListenerBase listener) {
		// Cancelling first keeps one task per control at a time.
		cancelCurrent();
		controller = taskExecutor.execute(task, listener);
	}
	
	public void runTask(String string, TaskCallableBase defaulttask, TaskCallableBase task, TemplateResultCallback listener) {
		cancelCurrent();
		controller = taskExecutor.executeNamed(string, defaulttask, task, listener);
	}

	public void cancelCurrent() {
		// Null before the first run.
		if (controller != null) {
			controller.cancel();
		}
	}

}
