/*
 * Base for editors that fix their dictation system type and display label at construction and
 * return both through final getters, so subclasses cannot change either.
 */
package com.syrobex.rwl.preferences.gui;

import static com.google.common.base.Preconditions.checkNotNull;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;

/**
 * This class encapsulates the GUI preference pane settings for one of the dictation systems.
 */
public abstract class AbstractDictationSystemPreferenceEditor implements DictationSystemPreferenceEditor {

    private final DictationSystemEnum mDictationSystemType;
    private final String mDictationSystemDisplayLabel;

    /**
     * Uses the type's own label as the display label; a null type fails on this call.
     */
    public AbstractDictationSystemPreferenceEditor(DictationSystemEnum type) {
        this(type, type.getLabel());
    }

    public AbstractDictationSystemPreferenceEditor(DictationSystemEnum type, String displayLabel) {
        // A null type or label throws NullPointerException here, so the getters never return null.
        mDictationSystemType = checkNotNull(type);
        mDictationSystemDisplayLabel = checkNotNull(displayLabel);
    }

    @Override
    public final DictationSystemEnum getDictationSystemType() {
        return mDictationSystemType;
    }

    @Override
    public final String getDictationSystemDisplayLabel() {
        return mDictationSystemDisplayLabel;
    }
}
