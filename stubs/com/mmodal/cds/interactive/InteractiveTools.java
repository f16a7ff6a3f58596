/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): helpers of the recognizer.
 */
package com.mmodal.cds.interactive;

public final class InteractiveTools {
    public void setAccountRules(IUserSettings settings, String rules) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }
}
