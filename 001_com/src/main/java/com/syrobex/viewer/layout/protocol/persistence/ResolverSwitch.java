/*
 * Wraps a resolver in an on/off switch that is enabled by default. When disabled, resolve returns
 * its argument unchanged; when enabled, it defers to the delegate.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.lib.hessian.io.ObjectResolver;

public class ResolverSwitch implements ObjectResolver {

	private final ObjectResolver delegate;
	private boolean enabled = true;
	
	public ResolverSwitch(final ObjectResolver delegate) {
		this.delegate = delegate;
	}
	
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
	
	@Override
	public Object resolve(final Object object) {
		if (!enabled) {
			return object;
		}
		return delegate.resolve(object);
	}
}
