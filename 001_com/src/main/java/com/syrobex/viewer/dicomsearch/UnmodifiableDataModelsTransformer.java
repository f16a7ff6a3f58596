/*
 * Maps a DicomSearchDataModel to a read-only view over the list its getAllDataModels returns; any
 * other input type fails the cast.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Transformer;

final class UnmodifiableDataModelsTransformer implements Transformer {
    @Override
    public Object transform(Object input) {
        DicomSearchDataModel dicomSearch = (DicomSearchDataModel) input;
        List<DataModel> unmodifiableList = Collections.unmodifiableList(dicomSearch.getAllDataModels());
        return unmodifiableList;
    }
}
