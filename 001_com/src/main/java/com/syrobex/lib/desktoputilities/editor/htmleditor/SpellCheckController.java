/*
 * Contract for switching spell checking on or off and cancelling it; NOOP_SPELL_CHECK_CONTROLLER
 * ignores both calls and always reports off.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

public interface SpellCheckController {
	SpellCheckController NOOP_SPELL_CHECK_CONTROLLER = new SpellCheckController() {
		public void setOn(boolean isOn) {
			//no-op
		}
		public void cancel() {
			//no-op;
		}
		public boolean isOn() {
			return false;
		}
	};
	void setOn(boolean isOn);
	boolean isOn();
	void cancel();
}
