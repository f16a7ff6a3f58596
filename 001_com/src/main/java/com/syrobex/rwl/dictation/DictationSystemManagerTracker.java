/*
 * Lets code subscribe to dictation backend changes without the full manager.
 */
package com.syrobex.rwl.dictation;

public interface DictationSystemManagerTracker {
	void addDictationSystemManagerListener(DictationSystemManager.DictationSystemManagerListener inListener);
}
