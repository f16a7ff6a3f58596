/*
 * Describes one view slot of a layout protocol: the dataset type and chronology tag it wants,
 * whether it is required, its grid, and an optional orientation, window level and reformat
 * settings. The static factories give each new item a random UUID, and copyOf copies another
 * item's settings under a fresh UUID. Matching first asks the dataset type, and only for reformat
 * views also checks that the series can be reformatted. The label combines the view type or
 * reformat orientation with a prior-tag line and an options line, while equality and hashing cover
 * all nine fields, the UUID included.
 */
package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;
import MelvaVo.ReformatSourceDataset;

import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Layout.Grid;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.KeyImagesDatasetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ReformatPanelBuilder.ReformatViewOrientation;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class ViewDescriptor implements ProtocolItem2 {
    /**
     * A non-breaking space joins the slab thickness number to "mm" so the label cannot wrap
     * between them.
     */
    private static final String NBSP = "\u00A0";

    private final UUID uuid;
    private final boolean replaceable;
    private final DatasetType datasetType;
    private final ChronologyTag chronologyTag;
    private final boolean required;
    private final Grid grid;
    private final PatientViewOrientation orientation;
    private final ViewWindowLevel windowLevel;
    private final ReformatData reformatData;

    public ViewDescriptor(final UUID uuid, final boolean replaceable, final DatasetType datasetType,
            final ChronologyTag chronologyTag,
            final boolean required, final Grid grid,
            final PatientViewOrientation orientation,
            final ViewWindowLevel windowLevel,
            final ReformatData reformatData) {
        this.uuid = uuid;
        this.replaceable = replaceable;
        this.datasetType = datasetType;
        this.chronologyTag = chronologyTag;
        this.required = required;
        // The grid must be non-null because copy() is called on it; it is copied here and again in
        // getGrid, so the stored instance is never handed out.
        this.grid = grid.copy();
        this.orientation = orientation;
        this.windowLevel = windowLevel;
        this.reformatData = reformatData;
    }

    /**
     * Creates an item that is not replaceable and has no orientation, window level or reformat
     * data; each call draws a new UUID, so two items built with the same arguments are not equal.
     */
    public static ProtocolItem2 create(final DatasetType datasetType, final ChronologyTag chronologyTag,
            final boolean required, final Grid grid) {
        return new ViewDescriptor(UUID.randomUUID(), false, datasetType, chronologyTag, required, grid, null, null,
                null);
    }

    /**
     * Same as create, but with a patient view orientation and still no window level or reformat
     * data.
     */
    public static ProtocolItem2 createWithOrientation(final DatasetType datasetType, final ChronologyTag chronologyTag,
            final boolean required, final Grid grid, PatientViewOrientation orientation) {
        return new ViewDescriptor(UUID.randomUUID(), false, datasetType, chronologyTag, required, grid, orientation,
                null, null);
    }

    /**
     * Builds a reformat view with its window level; the orientation stays null.
     */
    public static ProtocolItem2 createWithReformat(final DatasetType datasetType, final ChronologyTag chronologyTag,
            final boolean required, final Grid grid, ViewWindowLevel windowLevel, final ReformatData reformatData) {
        return new ViewDescriptor(UUID.randomUUID(), false, datasetType, chronologyTag, required, grid, null,
                windowLevel, reformatData);
    }

    /**
     * The copy is never replaceable.
     */
    public static ProtocolItem2 copyOf(final ProtocolItem2 item) {
        return copyOf(item, false);
    }

    /**
     * Copies every setting except the UUID, which is new, and the replaceable flag, which comes
     * from the argument; the result is therefore never equal to the item it was copied from.
     */
    public static ProtocolItem2 copyOf(final ProtocolItem2 item, final boolean replaceable) {
        return new ViewDescriptor(UUID.randomUUID(), replaceable, item.getDatasetType(), item.getChronologyTag(),
                item.isRequired(), item.getGrid(),
                item.getOrientation(), item.getWindowLevel(), item.getReformatData());
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public boolean isReplaceable() {
        return replaceable;
    }

    /** A view that is replaced rather than edited is the built-in one. */
    @Override
    public boolean isBuiltIn() {
        return replaceable;
    }

    @Override
    public DatasetType getDatasetType() {
        return datasetType;
    }

    @Override
    public ChronologyTag getChronologyTag() {
        return chronologyTag;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public Grid getGrid() {
        return grid.copy();
    }

    @Override
    public ViewWindowLevel getWindowLevel() {
        return windowLevel;
    }

    @Override
    public PatientViewOrientation getOrientation() {
        return orientation;
    }

    @Override
    public ReformatData getReformatData() {
        return reformatData;
    }

    @Override
    public String getLabel() {
        return buildViewLabel(this);
    }

    @Override
    public boolean matches(final DatasetInspector header, final Collection patMatchParams,
            final ControlFileLookup exIndex, final boolean isSimOk) {
        return matchesItem(this, header, patMatchParams, exIndex, isSimOk);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Returns false as soon as the dataset type rejects the header; a view with no reformat data
     * matches on the dataset type alone, and a reformat view must also pass isCalibratedSeries.
     */
    protected static boolean matchesItem(final ProtocolItem2 item, final DatasetInspector header,
            final Collection patMatchParams, final ControlFileLookup exIndex, final boolean isSimOk) {
        if (!item.getDatasetType().matches(header, patMatchParams, exIndex, isSimOk)) {
            return false;
        }
        if (item.getReformatData() == null) {
            return true;
        }

        return isCalibratedSeries(header);
    }

    /**
     * Produces one image grid for each image ID of the header, in the order getImageIds returns
     * them.
     */
    private static List imageGrids(final DatasetInspector header) {
        SeriesHeader seriesHeader = header.getHeader();
        List list = Lists.newArrayList();
        for (Iterator iter = header.getImageIds().iterator(); iter.hasNext();) {
            ImageId imageId = (ImageId) iter.next();
            list.add(SeriesHeaderUtils.getImageGrid(seriesHeader, imageId));
        }
        return list;
    }

    private static List largestGroupGrids(final DatasetInspector header) {
        return ImageGridGroupings.createGrouping(imageGrids(header)).getLargestGroup();
    }

    /**
     * Whether the largest group of images of the series is calibrated and large enough to be reformatted.
     */
    private static boolean isCalibratedSeries(final DatasetInspector header) {

        // Key image series are never reformat candidates, whatever their geometry.
        if (KeyImagesDatasetType.isKeyImageSeries(header)) {
            return false;
        }

        List imageGrids = largestGroupGrids(header);
        // An empty largest group, as for a series with no images, cannot be reformatted.
        if (imageGrids.isEmpty()) {
            return false;
        }

        // Only the first entry of the largest group is checked for calibration and for at least
        // 2x2 pixels, while the image-count rule uses the size of the whole group.
        ImageGrid grid = SeriesHeaderUtils.getImageGrid(header.getHeader(), (ImageId) imageGrids.get(0));
        return grid.isCalibrated()
                && ReformatSourceDataset.isAtLeast2x2(grid.getNumberOfColumns(), grid.getNumberOfRows())
                && ReformatSourceDataset.hasEnoughImages(imageGrids.size());
    }

    /**
     * Builds a label of up to three lines: the view type with " [R]" for reformats, the chronology
     * tag for prior views, and the options line from the dataset type.
     */
    protected static String buildViewLabel(final ProtocolItem2 viewDescriptor) {
        ReformatData reformatData = viewDescriptor.getReformatData();
        boolean isReformat = reformatData != null;

        String orientation = null;
        String slabThickness = null;
        String slabAlgorithm = null;
        String windowLevel = null;
        // The DICOM match is described first, so building any label throws if the match does not
        // have exactly one clause with at most one term.
        String match = describeDicomMatch(viewDescriptor);

        if (viewDescriptor.getWindowLevel() != null) {
            windowLevel = viewDescriptor.getWindowLevel().getShortLabel();
        }

        if (isReformat) {
            orientation = ReformatViewOrientation.lookup(reformatData).getShortLabel();

            if (reformatData.getSlabThickness() != null) {
                StringBuffer sb = new StringBuffer();
                // "#.##" keeps at most two decimals and drops trailing zeros, so 2.0 becomes "2 mm
                // " and 1.234 becomes "1.23 mm ".
                sb.append(new DecimalFormat("#.##").format(reformatData.getSlabThickness())).append(NBSP)
                  .append("mm ");
                slabThickness = sb.toString();
            }

            if (reformatData.getSlabbingAlgorithm() != null) {
                slabAlgorithm = reformatData.getSlabbingAlgorithm().getShortLabel();
            }
        }

        DatasetType datasetType = viewDescriptor.getDatasetType();

        String viewTypeLabel = datasetType.getViewTypeLabel();
        // A non-blank reformat orientation replaces the dataset type's view label.
        if (StringUtils.isNotBlank(orientation)) {
            viewTypeLabel = orientation;
        }

        // Only an empty or null label becomes "Any"; a label of spaces passes this check and is
        // later trimmed away.
        if (StringUtils.isEmpty(viewTypeLabel)) {
            viewTypeLabel = "Any";
        }

        StringBuffer buffer = new StringBuffer(viewTypeLabel + (isReformat ? " [R]" : ""));

        // Prior views get their chronology tag on a line of its own.
        if (showsLayoutName(viewDescriptor)) {
            buffer.append('\n').append(viewDescriptor.getChronologyTag().getTag());
        }

        buffer.append('\n').append(datasetType.makeViewOptionsLabel(orientation, slabThickness, slabAlgorithm,
                windowLevel, match));

        // trim removes the trailing newline and spaces, for example when the options line is
        // empty.
        return buffer.toString().trim();
    }

    /**
     * Describes the single term of the dataset type's DICOM match as a quoted value, or returns
     * null when the one clause has no terms; for example, a CONTAINSNONE term with value abc gives
     * Not "abc".
     */
    private static String describeDicomMatch(final ProtocolItem2 viewDescriptor) {
        Match dicomMatch = viewDescriptor.getDatasetType().getDicomMatch();
        if (dicomMatch.getClauseList().size() != 1) {
            throw new IllegalArgumentException("Match expression must have exactly one clause");
        }

        Clause clause = dicomMatch.getClause(0);
        if (clause.getNumberOfTerms() == 0) {
            return null;
        }

        if (clause.getNumberOfTerms() != 1) {
            throw new IllegalArgumentException("Match expression clause cannot have more than one term");
        }

        Term term = clause.getTerm(0);
        StringBuilder builder = new StringBuilder();

        if (term.getOperator().equals(Operator.CONTAINSNONE)) {
            builder.append("Not ");
        }

        builder.append('"').append(term.getValue()).append('"');

        return builder.toString();
    }

    /**
     * True only for prior chronology tags, which are the ones whose tag is shown on the label.
     */
    public static boolean showsLayoutName(final ProtocolItem2 item) {
        return ChronologyTags.isPrior(item.getChronologyTag());
    }

    /**
     * Priority is the matching weight of the dataset type, so a null dataset type makes this
     * throw.
     */
    @Override
    public int getPriority() {
        return getDatasetType().getMatchingWeight();
    }

    @Override
    public String toString() {
        return describeObject(this);
    }

    /**
     * Calls getGrid, which copies the grid, and getPriority, so toString depends on the dataset type
     * being non-null.
     */
    static String describeObject(final ProtocolItem2 obj) {
        StringBuilder sb = new StringBuilder();
        sb.append(obj.getClass().getSimpleName());
        sb.append(": ");
        // A null UUID is left out, giving text such as "ViewDescriptor: required TAG [grid] type
        // (weight 3)".
        if (obj.getUuid() != null) {
            sb.append(obj.getUuid()).append(" ");
        }
        sb.append(obj.isRequired() ? "required " : "optional ");
        sb.append(obj.getChronologyTag()).append(" [");
        sb.append(obj.getGrid().toString());
        sb.append("] ");
        sb.append(obj.getDatasetType());
        sb.append(" (weight ").append(obj.getPriority() + ")");
        return sb.toString();
    }

    @Override
    public boolean isFlag() {
        return false;
    }

    /**
     * A view descriptor carries no cache state.
     */
    @Override
    public CacheObserver getState() {
        return null;
    }

    /**
     * Hashes the same nine fields that equals compares, using 1231 and 1237 for the booleans as
     * Boolean.hashCode does; since the UUID is included, copies hash differently.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + ((chronologyTag == null) ? 0 : chronologyTag.hashCode());
        result = prime * result + ((datasetType == null) ? 0 : datasetType.hashCode());
        result = prime * result + ((grid == null) ? 0 : grid.hashCode());
        result = prime * result + (required ? 1231 : 1237);
        result = prime * result + ((orientation == null) ? 0 : orientation.hashCode());
        result = prime * result + (replaceable ? 1231 : 1237);
        result = prime * result + ((reformatData == null) ? 0 : reformatData.hashCode());
        result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
        result = prime * result + ((windowLevel == null) ? 0 : windowLevel.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing classes means an instance of a subclass is never equal to a plain
        // ViewDescriptor.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ViewDescriptor other = (ViewDescriptor) obj;
        if (chronologyTag == null) {
            if (other.chronologyTag != null) {
                return false;
            }
        } else if (!chronologyTag.equals(other.chronologyTag)) {
            return false;
        }
        if (datasetType == null) {
            if (other.datasetType != null) {
                return false;
            }
        } else if (!datasetType.equals(other.datasetType)) {
            return false;
        }
        if (grid == null) {
            if (other.grid != null) {
                return false;
            }
        } else if (!grid.equals(other.grid)) {
            return false;
        }
        if (required != other.required) {
            return false;
        }
        if (orientation == null) {
            if (other.orientation != null) {
                return false;
            }
        } else if (!orientation.equals(other.orientation)) {
            return false;
        }
        if (replaceable != other.replaceable) {
            return false;
        }
        if (reformatData == null) {
            if (other.reformatData != null) {
                return false;
            }
        } else if (!reformatData.equals(other.reformatData)) {
            return false;
        }
        // Because the UUID is compared, two descriptors are equal only when one was built from the
        // other's UUID through the constructor with the same settings.
        if (uuid == null) {
            if (other.uuid != null) {
                return false;
            }
        } else if (!uuid.equals(other.uuid)) {
            return false;
        }
        if (windowLevel == null) {
            if (other.windowLevel != null) {
                return false;
            }
        } else if (!windowLevel.equals(other.windowLevel)) {
            return false;
        }
        return true;
    }
}
