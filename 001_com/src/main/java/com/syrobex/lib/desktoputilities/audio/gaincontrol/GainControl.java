/*
 * Defines the operations for stepping a microphone gain up or down by a percentage, restoring a
 * stored gain, reading the current gain and releasing the line. It also supplies a no-op instance
 * whose getCurrentGain returns 1.
 */
package com.syrobex.lib.desktoputilities.audio.gaincontrol;

import com.syrobex.lib.desktoputilities.audio.VolumeControlException;

public interface GainControl {
    public static final GainControl NULL_GAIN_CONTROL = new GainControl() {

        @Override
        public void increaseGain(int percentage) {
        }

        @Override
        public void decreaseGain(int percentage) {
        }

        @Override
        public void restoreLastGain() {
        }

        @Override
        public void close() {
        }

        @Override
        public float getCurrentGain() {
            return 1f;
        }
    };

    void increaseGain(int percentage);

    void decreaseGain(int percentage);

    void restoreLastGain();

    float getCurrentGain() throws VolumeControlException;

    void close();
}
