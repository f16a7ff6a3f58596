/*
 * Task from DicomDirExporter.createExportTask that runs the exporter's resultCallable, if there is
 * one, and casts its result to Version; with no callable it returns null.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Gui.Upgrade.Version;

import java.util.concurrent.Callable;

class ExportResultCallable implements Callable {

    final DicomDirExporter exporter;

    ExportResultCallable(DicomDirExporter exporter) {
        this.exporter = exporter;
    }

    public Version getResult() throws Exception {
        return exporter.resultCallable != null ? (Version)exporter.resultCallable.call() : null;
    }

    @Override
    public Object call() throws Exception {
        return getResult();
    }

}
