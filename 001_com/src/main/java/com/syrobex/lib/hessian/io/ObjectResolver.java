/*
 * Maps an object to a replacement; IDENTITY_OBJECT_RESOLVER returns its argument unchanged.
 */
package com.syrobex.lib.hessian.io;

public interface ObjectResolver {
	static final ObjectResolver IDENTITY_OBJECT_RESOLVER = new ObjectResolver() {
		public Object resolve(Object obj) {
			return obj;
		}
	};

	Object resolve(Object object);
}
