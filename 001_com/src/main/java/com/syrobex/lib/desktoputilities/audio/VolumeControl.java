/*
 * A volume level with bounds and precision; reading or writing the level can fail.
 */
package com.syrobex.lib.desktoputilities.audio;

public interface VolumeControl {

    float getValue() throws VolumeControlException;

    void setValue(float newVolume) throws VolumeControlException;

    float getMaximum();

    float getMinimum();

    float getPrecision();
}
