/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): stores the local recognizer files.
 */
package com.mmodal.cds.interactive;

public interface IStorageManager {
}
