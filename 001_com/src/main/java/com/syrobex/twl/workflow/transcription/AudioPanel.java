/*
 * Interface for a Swing audio panel that takes an AudioBuffer, exposes its component and shows
 * message text.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.lib.desktoputilities.audio.AudioBuffer;

import javax.swing.JComponent;

public interface AudioPanel {

	public abstract void setAudioBuffer(AudioBuffer mAudioBuffer);

	public abstract JComponent getComponent();

	public abstract void setMessage(String string);

}
