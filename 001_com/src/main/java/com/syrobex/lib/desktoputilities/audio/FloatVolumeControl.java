/*
 * Adapts a javax.sound FloatControl to the VolumeControl interface by forwarding each call
 * unchanged, so range, precision and units are exactly those of the FloatControl it was built
 * with.
 */
package com.syrobex.lib.desktoputilities.audio;

import javax.sound.sampled.FloatControl;

final class FloatVolumeControl implements VolumeControl {

    private final FloatControl mFloatControl;

    FloatVolumeControl(final FloatControl floatControl) {
        mFloatControl = floatControl;
    }

    public float getMaximum() {
        return mFloatControl.getMaximum();
    }

    public float getMinimum() {
        return mFloatControl.getMinimum();
    }

    public float getPrecision() {
        return mFloatControl.getPrecision();
    }

    public float getValue() {
        return mFloatControl.getValue();
    }

    public void setValue(final float volume) {
        mFloatControl.setValue(volume);
    }

}
