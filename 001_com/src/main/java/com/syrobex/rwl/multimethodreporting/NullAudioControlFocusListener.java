/*
 * An AudioControlFocusListener whose gainedFocus ignores both arguments, for places that need a
 * listener but no reaction to focus.
 */
package com.syrobex.rwl.multimethodreporting;

import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl.AudioControlFocusListener;

public class NullAudioControlFocusListener implements AudioControlFocusListener {
	@Override
	public void gainedFocus(AudioControl audioControl, StreamerState streamerState) {
	}
}
