/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): manages the local speaker profiles.
 */
package com.mmodal.cds.interactive;

public interface IUserManager {
    IUserSettings getEffectiveSettings(String authorId);

    IUserSettings getSettings(String authorId);

    void saveSettings(IUserSettings settings);
}
