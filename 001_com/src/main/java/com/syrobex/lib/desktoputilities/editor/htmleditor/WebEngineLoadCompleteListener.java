/*
 * Callbacks for a load that ends loaded, cancelled, or failed with a message and exception;
 * NOOP_LISTENER ignores all three.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

public interface WebEngineLoadCompleteListener {
	WebEngineLoadCompleteListener NOOP_LISTENER = new WebEngineLoadCompleteListener(){
		public void loaded() {
			// no-op
		}
		public void cancelled() {
			// no-op
		}
		public void failed(String reason, Exception exception) {
			// no-op
		}
	};
	void loaded();
	void cancelled();
	void failed(String message, Exception exception);
}
