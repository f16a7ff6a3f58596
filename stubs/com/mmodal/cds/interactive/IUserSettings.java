/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): the settings of one speaker.
 */
package com.mmodal.cds.interactive;

public interface IUserSettings {
    void configureWord(UserWord word);

    String[] getParentIds();

    void setParentIds(String[] parentIds);

    UserWord getWord(String internalForm);

    UserWord[] getWords();

    void removeWord(String internalForm);
}
