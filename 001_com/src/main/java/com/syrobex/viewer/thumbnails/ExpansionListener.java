package com.syrobex.viewer.thumbnails;

public interface ExpansionListener {
    /**
     * True means the header toggle is selected.
     */
    void onToggle(boolean collapsed);
}
