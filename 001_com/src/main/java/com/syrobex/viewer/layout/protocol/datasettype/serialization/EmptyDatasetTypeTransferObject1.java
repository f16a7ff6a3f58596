/*
 * Serializes EmptyDatasetType without any state. readResolve hands back the shared
 * EmptyDatasetType.INSTANCE, so the constructor argument is not kept.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;

/**
 * Transfer object for deserializing EmptyDatasetType.
 */
public class EmptyDatasetTypeTransferObject1 {
    // required for serialization
    public EmptyDatasetTypeTransferObject1() {
    }

    public EmptyDatasetTypeTransferObject1(EmptyDatasetType ds) {
    }

    public EmptyDatasetType readResolve() {
        return EmptyDatasetType.INSTANCE;
    }
}
