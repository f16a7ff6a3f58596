/*
 * Stand-in for the speech recognition vendor's capture library (not served): told of an action's progress.
 */
package com.mmodal.cds.capture;

public interface IActionListener {
    void stateChanged(IAction action);
}
