/*
 * Gives each dictation system builder a fixed system type, set once by the subclass constructor
 * and returned unchanged by getDictationSystemType.
 */
package com.syrobex.rwl.dictation;

public abstract class AbstractDictationSystemBuilder implements DictationSystemBuilder {
    private final DictationSystemFactory.DictationSystemEnum mDictationSystemEnum;

    protected AbstractDictationSystemBuilder(DictationSystemFactory.DictationSystemEnum dictationSystemEnum) {
        mDictationSystemEnum = dictationSystemEnum;
    }

    @Override
    public DictationSystemFactory.DictationSystemEnum getDictationSystemType() {
        return mDictationSystemEnum;
    }
}
