/*
 * Streamer kinds; Recorder's getType reports RECORDER.
 */
package com.syrobex.lib.desktoputilities.audio;

public enum SoundStreamerType {
	PLAYER,
	RECORDER,
	NULL_SOUND_STREAMER
}
