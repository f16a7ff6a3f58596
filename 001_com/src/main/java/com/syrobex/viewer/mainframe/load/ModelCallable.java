/*
 * Starts the load of one DataModel. It reads the model's data source property and asks that
 * source's search source for a task for the model and listener, then returns the resulting
 * controller. The lookup is repeated each time call runs.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;

class ModelCallable implements AsynchronousCallable {
	final DataModel model;
	final ModelToBundleTransformer owner;

	ModelCallable(ModelToBundleTransformer owner, DataModel model) {
		this.owner = owner;
		this.model = model;
	}

	@Override
	public TaskController call(CallListener listener) {
		DataSource dataSource = (DataSource) model.getProperty(DataSource.dataSourceProperty);
		return dataSource.getSearchSource().createDataModelTask(model, listener);
	}
}
