/*
 * Converts a ViewDescriptor to a transfer form and back, keeping the id and chronology tag as
 * strings and the other parts as objects. On read the id is parsed with UUID.fromString and the
 * tag is rebuilt with ChronologyTag.fromString before the descriptor is constructed from the
 * stored fields.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import MelvaVo.ChronologyTag;

import Viewer.Layout.Grid;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.UnsupportedView;
import com.syrobex.viewer.layout.protocol.ViewDescriptor;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;

import java.util.UUID;

public class DefaultViewDescriptionTransferObject1 {
    private String mUniqueId;
    private boolean mReadOnly;
    /**
     * Compared by identity with UnsupportedDatasetType.INSTANCE in readResolve, so only that exact
     * shared object counts as unsupported.
     */
    private DatasetType mDatasetType;
    private String mChronologyTag;
    private Grid mImageGridSize;
    private boolean mIsRequired;
    private PatientViewOrientation mPatientOrientation;
    private ViewWindowLevel mViewWindowLevel;
    private ReformatData mReformatData;

    public DefaultViewDescriptionTransferObject1() {
    }

    public DefaultViewDescriptionTransferObject1(ViewDescriptor viewDescription) {
        mUniqueId = viewDescription.getUuid().toString();
        mReadOnly = viewDescription.isReplaceable();
        mDatasetType = viewDescription.getDatasetType();
        // getChronologyTag must return non-null here, since getTag is called on its result.
        mChronologyTag = viewDescription.getChronologyTag().getTag();
        mImageGridSize = viewDescription.getGrid();
        mIsRequired = viewDescription.isRequired();
        mPatientOrientation = viewDescription.getOrientation();
        mViewWindowLevel = viewDescription.getWindowLevel();
        mReformatData = viewDescription.getReformatData();
    }

    public ProtocolItem2 readResolve() {
        // Parsed before the unsupported check, so a malformed id throws IllegalArgumentException
        // even when the view would have been returned as unsupported.
        final UUID uuid = UUID.fromString(mUniqueId);
        // If the dataset type, orientation or reformat data were read back as their unsupported
        // markers, the whole view becomes UnsupportedView.INSTANCE instead of a partly built
        // descriptor.
        if (mDatasetType == UnsupportedDatasetType.INSTANCE || mPatientOrientation == PatientViewOrientation.UNSUPPORTED_PATIENT_VIEW_ORIENTATION || mReformatData == ReformatData.UNSUPPORTED) {
            return UnsupportedView.INSTANCE;
        }
        return new ViewDescriptor(uuid, mReadOnly, mDatasetType, ChronologyTag.fromString(mChronologyTag), mIsRequired, mImageGridSize, mPatientOrientation, mViewWindowLevel, mReformatData);
    }
}
