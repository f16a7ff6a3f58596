/*
 * Stand-in for the speech recognition vendor's capture library (not served): what a recorder event carries.
 */
package com.mmodal.cds.capture;

public interface IRecorderEventData {
    boolean hasEditStream();

    boolean hasWavStream();
}
