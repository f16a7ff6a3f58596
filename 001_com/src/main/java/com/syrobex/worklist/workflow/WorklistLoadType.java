package com.syrobex.worklist.workflow;

/**
 * The intention with which a workflow item was loaded.
 */
public enum WorklistLoadType {
    /**
     * toString returns the display label, not the constant name.
     */
    UNKNOWN_INTENTION("Unknown Intention"),
    VIEW("View"),
    DICTATE("Dictate"),
    REFRESH("Refresh");
    
    private String mName;
    
    WorklistLoadType(String string) {
        mName = string;
    }
    
    @Override
    public String toString() {
        return mName;
    }
}
