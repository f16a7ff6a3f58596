/*
 * Joins AcquireLockDelegate and DictationAudioPanelListener into one type and adds no members.
 */
package com.syrobex.audio.ui;

public interface ThirdPartyAudioPanelListener extends AcquireLockDelegate, DictationAudioPanelListener {

}
