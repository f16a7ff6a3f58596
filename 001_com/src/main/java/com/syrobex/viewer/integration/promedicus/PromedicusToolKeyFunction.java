/*
 * Guava Function that maps a tool to its action id; createToolMap in the session feature uses it
 * to key the tool map.
 */
package com.syrobex.viewer.integration.promedicus;

import com.google.common.base.Function;

class PromedicusToolKeyFunction implements Function {
	final PromedicusSessionFeature integration;
	
	PromedicusToolKeyFunction(PromedicusSessionFeature integration) {
		this.integration = integration;
	}
	
	public String toKey(final PromedicusTool tool) {
		return tool.getActionId();
	}
	
	@Override
	public Object apply(final Object input) {
		return toKey((PromedicusTool) input);
	}
}
