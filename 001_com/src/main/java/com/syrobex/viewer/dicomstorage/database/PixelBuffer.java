package com.syrobex.viewer.dicomstorage.database;

import com.syrobex.datamodels.dicom.DicomDataModel;

import java.util.List;
import java.util.Map;

/**
 * The storage map conversion under the viewer's name for it; see DataModelAsDicomStorageMap.
 */
class PixelBuffer extends DataModelAsDicomStorageMap {
    static Map toMap(DicomDataModel model) {
        return createDicomStorageMap(model);
    }

    static void addPercentiles(Map map, List percentiles) {
        addPercentilesToDicomStorageMap(map, percentiles);
    }
}
