/*
 * Lists the listener states, each with a lowercase name that is registered in EnumInstanceMap when
 * the constant is built.
 */
package com.syrobex.viewer.dicomscp;

import com.syrobex.tools.lib.EnumInstanceMap;

public enum DicomScpServerStatus {
    ABOUT_TO_START("about_to_start"),
    RUNNING("running"),
    ERROR("error"),
    UNKNOWN("unknown");
    
    private final String mStatusName;

    DicomScpServerStatus(String statusName) {
        this.mStatusName = statusName;
        EnumInstanceMap.register(this.mStatusName, this);
    }

    /**
     * Maps a name back to its constant; unregistered names, including misspelled ones, return
     * UNKNOWN instead of null.
     */
    public static DicomScpServerStatus getDicomScpServerStatus(String statusName) {
        DicomScpServerStatus dicomScpStatus = (DicomScpServerStatus) EnumInstanceMap.lookup(DicomScpServerStatus.class, statusName);
        if (dicomScpStatus == null) {
            dicomScpStatus = UNKNOWN;
        }
        return dicomScpStatus;
    }

    public String getStatusName() {
        return this.mStatusName;
    }

    @Override
    public String toString() {
        return getStatusName();
    }
}
