/*
 * Read-only set of three boolean options for SpeechMike behaviour.
 */
package com.syrobex.rwl.integration.speechmike;

public interface SpeechMikeOptions {

    boolean allowClickToRecord();

    boolean sendToTranscriptionOnCommand();

    boolean sendToTransciptionOnEol();
}
