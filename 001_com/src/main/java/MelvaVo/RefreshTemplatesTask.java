/*
 * Background task for CategoryRefreshTaskRunner: logs a trace line, then returns the runner's
 * TemplateStore attributes for its category as the task result.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.logging.DebugManager;

class RefreshTemplatesTask extends TaskCallableBase {
	final Category category;
	final CategoryRefreshTaskRunner owner;

	RefreshTemplatesTask(CategoryRefreshTaskRunner owner, Category category) {
		this.owner = owner;
		this.category = category;
	}

	public Object call() throws Exception {
		DebugManager.getDefault().printTrace("Refreshing template list for " + category);
		return owner.owner.getAttributes(category);
	}
}
