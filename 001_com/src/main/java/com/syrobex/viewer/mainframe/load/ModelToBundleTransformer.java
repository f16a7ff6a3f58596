/*
 * Wraps each DataModel in an AsynchronousCallableBundle that pairs a ModelCallable for that model
 * with the model itself. startAllCallables runs these bundles.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;

import org.apache.commons.collections.Transformer;

final class ModelToBundleTransformer implements Transformer {
	@Override
	public Object transform(Object object) {
		DataModel model = (DataModel) object;
		ModelCallable callable = new ModelCallable(this, model);
		return new AsynchronousCallableBundle(callable, model);
	}
}
