/*
 * Fixes the four transcription states as constants of a type-safe enum, with name lookup passed to
 * TypeSafeEnum.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.tools.lib.TypeSafeEnum;

/**
 * Where a dictation stands in transcription.
 */
public class TranscriptionState extends TypeSafeEnum {
    public static final TranscriptionState TRANSCRIBABLE = new TranscriptionState("transcribable");
    public static final TranscriptionState RESERVED = new TranscriptionState("reserved");
    public static final TranscriptionState TRANSCRIBING = new TranscriptionState("transcribing");
    public static final TranscriptionState TRANSCRIBED = new TranscriptionState("transcribed");

    /**
     * Only the four constants exist, because the constructor is private.
     */
    private TranscriptionState(String name) {
        super(name);
    }

    /**
     * Passes this class and the name to TypeSafeEnum's lookup and casts the result; the names are
     * the lowercase strings given to the constants.
     */
    public static TranscriptionState fromString(String name) {
        return (TranscriptionState) TypeSafeEnum.fromString(TranscriptionState.class, name);
    }
}
