/*
 * Creates StreamerState instances, either without arguments or from a given AudioBuffer.
 */
package com.syrobex.rwl.multimethodreporting;

import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.StreamerState;

public interface StreamerStateFactory {
	StreamerState createStreamerState();

	StreamerState createStreamerState(AudioBuffer audioBuffer);
}
