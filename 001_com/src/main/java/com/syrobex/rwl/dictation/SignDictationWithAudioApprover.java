/*
 * Asks for a yes-or-no confirmation before signing a dictation that has audio.
 */
package com.syrobex.rwl.dictation;

public interface SignDictationWithAudioApprover {
	boolean confirmSignDictationWithAudio();
}
