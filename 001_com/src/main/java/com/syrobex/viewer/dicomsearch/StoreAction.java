/*
 * Menu action, labelled with the target's display name, that sends the studies selected at the
 * event source to one storage target. It builds an export dialog from the feature and a
 * SeriesExportTask for the target. A DataModelExporter then uses the dialog in two roles along
 * with the feature's export listener.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.dicomstorage.AeInfo;
import com.syrobex.viewer.export.dicomdir.DicomDirExportDialog;
import com.syrobex.viewer.export.dicomdir.ExportMenuExtender;
import com.syrobex.viewer.export.dicomdir.SeriesExportTask;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

class StoreAction extends AbstractAction
{
    private final AeInfo storage;
    final SendToExtender feature;
    
    StoreAction(SendToExtender feature, AeInfo storage)
    {
        super(storage.getDisplayName());
        this.feature = feature;
        this.storage = storage;
    }

    public void actionPerformed(ActionEvent event)
    {
        List selectedStudies = ExportMenuExtender.getSelectedStudies(event);
        DicomDirExportDialog dialog = feature.createSendItem();
        SeriesExportTask exportTask= new SeriesExportTask(storage, feature.session);
        DataModelExporter controller = new DataModelExporter(feature.session, selectedStudies,
                dialog, dialog, exportTask, feature.createExportListener(dialog));
        // Cancellation is wired before the dialog is shown, so a cancel from the dialog reaches
        // the exporter once export starts.
        dialog.setCancellable(controller);
        dialog.show();
        controller.export();
    }
}
