/*
 * Converts an OverrideViewDescription to a transfer form and back: the wrapped original view, the
 * overridden view settings and the display options held in a CacheObserver. Display options are
 * stored as plain booleans, doubles and enum names; on read createViewDisplayOptions turns the
 * names back into enum values and rebuilds the options with a MemoryPool builder. readResolve
 * returns UnsupportedView.INSTANCE when the effective reformat data or the orientation is
 * unsupported, when the original view reports itself invalid, or when building the display options
 * throws IllegalArgumentException; otherwise it calls OverrideViewDescription.create.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import MelvaVo.ChronologyTag;

import Viewer.Imaging.Dataset.ImageSortMode;
import Viewer.Layout.Grid;
import Viewer.Util.Log;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.google.common.base.Optional;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.viewer.layout.protocol.CacheObserver;
import com.syrobex.viewer.layout.protocol.MemoryPool;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.UnsupportedView;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

public class OverrideViewDescriptionTransferObject1 {
    private Object mView;
    private String mChronologyTag;
    private Grid mImageGridSize;
    private boolean mIsRequired;
    private PatientViewOrientation mPatientOrientation;
    private ViewWindowLevel mViewWindowLevel;
    private ReformatData mReformatData;

    private boolean mEnableDisplayOptions = false;
    private boolean mFlipHorizontal = false;
    private boolean mFlipVertical = false;
    /**
     * These defaults come from CacheObserver.DEFAULTS, so an object made with the no-argument
     * constructor whose option fields are never set rebuilds the default display options.
     */
    private double mRotationAngle = CacheObserver.DEFAULTS.getRotationAngle();
    private double mRelativeZoomFactor = CacheObserver.DEFAULTS.getRelativeZoomFactor();
    private String mColormapModeName = CacheObserver.DEFAULTS.getColormapMode().getName();
    private String mInitialCursorLocationName = CacheObserver.DEFAULTS.getInitialCursorLocation().getName();
    private String mImageSortModeName = CacheObserver.DEFAULTS.getImageSortMode().getName();
    private boolean mReverseImageSort = false;
    private final boolean mEnableFlip = true;
    private final boolean mEnableRotate = true;
    private final boolean mEnableZoom = true;
    private final boolean mEnableColourMapMode = true;
    private final boolean mEnableInitialCursorLocation = true;
    private final boolean mEnableImageSort = true;
    /**
     * Only set when mEnableDisplayOptions is true; otherwise it stays null and readResolve does
     * not read it.
     */
    private ReformatData mEffectiveReformatData = null;

    public OverrideViewDescriptionTransferObject1() {
    }

    public OverrideViewDescriptionTransferObject1(OverrideViewDescription overrideViewDescription) {
        mEnableDisplayOptions = overrideViewDescription.isFlag();
        mView = overrideViewDescription.getOriginalView();
        // getTag is called directly, so the override's chronology tag must be non-null here, even
        // though readResolve accepts a null tag string.
        mChronologyTag = overrideViewDescription.getChronologyTag().getTag();
        mImageGridSize = overrideViewDescription.getGrid();
        mIsRequired = overrideViewDescription.isRequired();
        mPatientOrientation = overrideViewDescription.getOrientation();
        mViewWindowLevel = overrideViewDescription.getWindowLevel();
        // With display options enabled, the plain reformat field is written as unsupported and
        // the actual reformat data goes into mEffectiveReformatData.
        if (mEnableDisplayOptions) {
            mReformatData = ReformatData.UNSUPPORTED;
            mEffectiveReformatData = overrideViewDescription.getReformatData();
        } else {
            mReformatData = overrideViewDescription.getReformatData();
            mEffectiveReformatData = null;
        }

        // getState must return non-null, since every option getter is called on it; enum options
        // are stored through getName so that they can be looked up by name on read.
        CacheObserver displayOptions = overrideViewDescription.getState();
        mFlipHorizontal = displayOptions.isFlipHorizontal();
        mFlipVertical = displayOptions.isFlipVertical();
        mRotationAngle = displayOptions.getRotationAngle();
        mRelativeZoomFactor = displayOptions.getRelativeZoomFactor();
        mColormapModeName = displayOptions.getColormapMode().getName();
        mInitialCursorLocationName = displayOptions.getInitialCursorLocation().getName();
        mImageSortModeName = displayOptions.getImageSortMode().getName();
        mReverseImageSort = displayOptions.isReverseImageSort();
    }

    public ProtocolItem2 readResolve() {
        // Picks the reformat data matching how the constructor stored it: with the flag on,
        // mReformatData holds UNSUPPORTED and the real value is in mEffectiveReformatData.
        ReformatData reformatData = mEnableDisplayOptions ? mEffectiveReformatData : mReformatData;
        // Checked before the tag and options are built, so an unsupported view never reaches
        // createViewDisplayOptions; the cast throws ClassCastException if mView is not a
        // ProtocolItem2, and isValid is called on it, so mView must not be null.
        if (reformatData == ReformatData.UNSUPPORTED || mPatientOrientation == PatientViewOrientation.UNSUPPORTED_PATIENT_VIEW_ORIENTATION || !((ProtocolItem2)mView).isValid()) {
            return UnsupportedView.INSTANCE;
        }
        // A null tag string becomes a null ChronologyTag instead of going through fromString.
        ChronologyTag chronologyTag = mChronologyTag == null ? null : ChronologyTag.fromString(mChronologyTag);
        Optional<CacheObserver> observer = createViewDisplayOptions();
        // Absent means an option lookup or the builder threw IllegalArgumentException; the whole
        // view is then dropped as unsupported rather than built with default options.
        if (observer.isPresent()) {
            return OverrideViewDescription.create((ProtocolItem2)mView, chronologyTag, mIsRequired, mImageGridSize, mPatientOrientation, mViewWindowLevel, reformatData,
                mEnableDisplayOptions, observer.get());
        } else {
            return UnsupportedView.INSTANCE;
        }
    }

    private Optional<CacheObserver> createViewDisplayOptions() {
        // Only IllegalArgumentException is caught, and it is logged and turned into an absent
        // result; any other exception from the lookups or the builder propagates to readResolve.
        try {
            ColourMapMode colourMapMode = ColourMapMode.getInstance(mColormapModeName);
            InitialCursorLocation initialCursorLocation = InitialCursorLocation.getInstance(mInitialCursorLocationName);
            ImageSortMode imageSortMode = ImageSortMode.fromName(mImageSortModeName);

            return Optional.<CacheObserver>of(new MemoryPool()
                    .flipHorizontal(mFlipHorizontal)
                    .flipVertical(mFlipVertical)
                    .rotationAngle(mRotationAngle)
                    .relativeZoomFactor(mRelativeZoomFactor)
                    .colourMapMode(colourMapMode)
                    .initialCursorLocation(initialCursorLocation)
                    .imageSortMode(imageSortMode)
                    .reverseImageSort(mReverseImageSort)
                    .build());
        } catch (IllegalArgumentException e) {
            Log.warning("Unsupported ViewDisplayOption argument while reading OverrideViewDescription.");
        }

        return Optional.absent();
    }
}
