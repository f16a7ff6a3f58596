/*
 * Scrubbing direction for audio: fast forward, rewind, or off.
 */
package com.syrobex.lib.desktoputilities.audio;

public enum ScrubState {
	FAST_FORWARD,
	REWIND,
	OFF
}
