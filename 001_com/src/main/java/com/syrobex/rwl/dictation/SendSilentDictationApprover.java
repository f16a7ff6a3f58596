/*
 * Asks for a yes-or-no confirmation before a blank dictation is sent.
 */
package com.syrobex.rwl.dictation;

public interface SendSilentDictationApprover {
	boolean confirmSendBlankDictation();
}
