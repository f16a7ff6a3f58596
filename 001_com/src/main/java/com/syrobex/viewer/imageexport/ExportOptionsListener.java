package com.syrobex.viewer.imageexport;

/**
 * Told when the user changes the options of an export options panel.
 */
public interface ExportOptionsListener {
    ExportOptionsListener NO_OP = new ExportOptionsListener() {
        public void optionsChanged(ExportOptions options) {
        }
    };

    void optionsChanged(ExportOptions options);
}
