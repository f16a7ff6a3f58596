/*
 * Builds the bytes of an interrupt file from the given state word, such as Suspend, Complete or
 * Discard, using buildInterruptMessage.
 */
package com.syrobex.rwl.integration.crescendo;

public class CrescendoInterruptMessageFactory extends CrescendoMessageFactory{
    private final String mState;

    public CrescendoInterruptMessageFactory(String state) {
        mState = state;
    }
    
    @Override
    public byte[] createMessage() throws Exception {
        return buildInterruptMessage(mState).getBytes();
    }
}
