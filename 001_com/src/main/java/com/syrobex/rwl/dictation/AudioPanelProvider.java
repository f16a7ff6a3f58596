/*
 * Exposes one accessor that returns an AudioPanelProducer.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;

public interface AudioPanelProvider {

    AudioPanelProducer getAudioPanelProducer();

}
