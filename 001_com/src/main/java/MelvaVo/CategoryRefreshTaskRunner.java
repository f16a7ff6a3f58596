package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;

/**
 * Runs a background task that refreshes the templates of a single category.
 */
public class CategoryRefreshTaskRunner extends TaskRunner {
	
	/**
	 * The store that provides the attributes for the refresh task.
	 */
	final TemplateStore owner;

	public CategoryRefreshTaskRunner(TemplateStore owner, ProgressReporter reporter) {
		super(reporter);
		this.owner = owner;
	}

	/**
	 * A new call cancels any running task before this refresh starts.
	 */
	public void runRefreshTask(String string, TaskCallableBase defaulttask, TemplateResultCallback listener, Category category) {
		RefreshTemplatesTask task = new RefreshTemplatesTask(this, category);
		super.runTask(string, defaulttask, task, listener);
	}
}
