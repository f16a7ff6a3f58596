/*
 * Dataset type for views picked by four optional criteria: orientation, contrast presence, slice
 * thickness and window level, added to the DICOM match held by MatchDatasetType. The constructor
 * builds the display label and the matching weight from whichever criteria are set. matchesDataset
 * either calls isFullySatisfied alone, or runs the scout check, then matchesImage, then the
 * thickness check. For thinnest and thickest, the dataset is compared with the best candidate
 * among all datasets, each candidate filtered by matchesImage. Equality and hashing add the four
 * criteria to the superclass's.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import DataStructures.LabeledEnum;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ViewDatasetType extends MatchDatasetType {

    /**
     * Orientation outweighs each other criterion, so a type with only an orientation (5) ranks
     * above one with contrast, level and thickness (3).
     */
    private static final int ORIENTATION_WEIGHT = 5;
    private static final int LEVEL_WEIGHT = 1;
    private static final int THICKNESS_WEIGHT = 1;
    private static final int CONTRAST_WEIGHT = 1;

    /**
     * Each criterion may be null, which means it is not constrained.
     */
    private final ViewOrientation orientation;
    private final ContrastPresence contrastPresence;
    private final DatasetTypeSliceThickness sliceThickness;
    private final ViewWindowLevel windowLevel;
    private final String label;

    public ViewDatasetType(Match dicomMatch, ViewOrientation orientation, ContrastPresence contrastPresence,
            DatasetTypeSliceThickness sliceThickness, ViewWindowLevel windowLevel) {
        super(dicomMatch);
        this.orientation = orientation;
        this.contrastPresence = contrastPresence;
        this.sliceThickness = sliceThickness;
        this.windowLevel = windowLevel;
        this.label = buildLabel(orientation, contrastPresence, sliceThickness, windowLevel);

        // Runs after the fields are assigned, because computeWeight2 reads them through the
        // getters.
        setWeight(computeWeight2());
    }

    /**
     * Adds a bonus for each set criterion to the superclass computeWeight. E.g. with orientation
     * and contrast set, the weight is base + 6.
     */
    private int computeWeight2() {
        int weight = computeWeight();
        if (getOrientation() != null) {
            weight += ORIENTATION_WEIGHT;
        }
        if (getContrastPresence() != null) {
            weight += CONTRAST_WEIGHT;
        }
        if (getWindowLevel() != null) {
            weight += LEVEL_WEIGHT;
        }
        if (getSliceThickness() != null) {
            weight += THICKNESS_WEIGHT;
        }
        return weight;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Returns what allEmpty reports for the four criteria; matchesDataset picks its branch from
     * this.
     */
    @Override
    public boolean isConfigured() {
        return allEmpty(getOrientation(), getContrastPresence(), getSliceThickness(), getWindowLevel());
    }

    @Override
    public boolean matchesDataset(final DatasetInspector di, final Collection<DatasetInspector> datasets,
            final ControlFileLookup controlFileLookup) {
        // In this branch only isFullySatisfied is consulted; the scout, CT and thickness checks
        // below run only in the other branch.
        if (isConfigured()) {
            return isFullySatisfied(true, di);
        } else {
            // Scout images are rejected before any other check.
            if (DatasetTypeMatchers.isScout(di)) {
                return false;
            }
            if (!matchesImage(di)) {
                return false;
            }
            if (getSliceThickness() != null) {
                if (!matchesThickness(getSliceThickness(), di, datasets)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Requires CT modality, then checks each set criterion in turn, then isFullySatisfied; the
     * first failure returns false. Slice thickness is not checked here, and findClosestSlice uses
     * this method to filter candidates.
     */
    private boolean matchesImage(final DatasetInspector di) {
        if (!DatasetTypeMatchers.isModality(LogicalModality.CT, di)) {
            return false;
        }
        if (getOrientation() != null) {
            if (!DatasetTypeMatchers.isOrientation(getOrientation(), di)) {
                return false;
            }
        }
        if (getContrastPresence() != null) {
            // Contrast is judged from the middle image's values only.
            if (!DatasetTypeMatchers.matchesContrastPresence(getContrastPresence(), di.getMiddleValueAccessor())) {
                return false;
            }
        }
        if (getWindowLevel() != null) {
            if (!DatasetTypeMatchers.matchesWindowLevel(getWindowLevel(), di)) {
                return false;
            }
        }
        return isFullySatisfied(true, di);
    }

    public ViewOrientation getOrientation() {
        return orientation;
    }

    public ContrastPresence getContrastPresence() {
        return contrastPresence;
    }

    public DatasetTypeSliceThickness getSliceThickness() {
        return sliceThickness;
    }

    public ViewWindowLevel getWindowLevel() {
        return windowLevel;
    }

    /**
     * Joins the UI labels of the set criteria with single spaces in the order orientation,
     * thickness, contrast, window level, then trims. When all four are null it returns an empty
     * string.
     */
    private static String buildLabel(ViewOrientation orientation, ContrastPresence contrastPresence,
            DatasetTypeSliceThickness sliceThickness, ViewWindowLevel windowLevel) {
        StringBuilder sb = new StringBuilder();
        if (orientation != null) {
            sb.append(orientation.getUiLabel()).append(' ');
        }
        if (sliceThickness != null) {
            sb.append(sliceThickness.getUiLabel()).append(' ');
        }
        if (contrastPresence != null) {
            sb.append(contrastPresence.getUiLabel()).append(' ');
        }
        if (windowLevel != null) {
            sb.append(windowLevel.getUiLabel());
        }
        return sb.toString().trim();
    }

    @Override
    public String getViewTypeLabel() {
        // Only the orientation's short label, unlike getLabel, which joins all the criteria.
        return LabeledEnum.LabeledEnumUtils.getShortLabel(orientation);
    }

    /**
     * Builds a patient line from sex, age and the bone argument, and a match block from the short
     * labels of orientation, thickness, contrast, window level and superClassMatch. Orientation is
     * included only when filterType is not blank. E.g. sex M, age 40, a non-blank filterType and
     * only an orientation set give 'M 40', a newline, 'Match:', a newline, then the orientation
     * label.
     */
    @Override
    public String makeViewOptionsLabel(final String filterType, final String patientSex, final String patientAge,
            final String boneResult, final String superClassMatch) {
        StringBuilder viewOptionText = new StringBuilder();
        // Holds the slice-thickness short label.
        String contrastDatasetLevelText = LabeledEnum.LabeledEnumUtils.getShortLabel(getSliceThickness());
        String filterLevelText = LabeledEnum.LabeledEnumUtils.getShortLabel(getWindowLevel());
        String orientation = StringUtils.isBlank(filterType)
                ? null
                : LabeledEnum.LabeledEnumUtils.getShortLabel(getOrientation());
        String patientText = joinLabels(patientSex, patientAge, boneResult);
        String segmentText = joinMatchLabels(orientation, contrastDatasetLevelText,
                LabeledEnum.LabeledEnumUtils.getShortLabel(getContrastPresence()), filterLevelText, superClassMatch);
        if (patientText.length() > 0) {
            viewOptionText.append(patientText).append('\n');
        }
        if (segmentText.length() > 0) {
            viewOptionText.append(segmentText);
        }
        return viewOptionText.toString().trim();
    }

    /**
     * Appends each non-blank label followed by a space and trims the result; null or blank labels
     * are skipped.
     */
    private static String joinLabels(final String label1, final String label2, final String label3) {
        StringBuffer sb = new StringBuffer();
        if (!StringUtils.isBlank(label1)) {
            sb.append(label1).append(' ');
        }
        if (!StringUtils.isBlank(label2)) {
            sb.append(label2).append(' ');
        }
        if (!StringUtils.isBlank(label3)) {
            sb.append(label3);
        }
        return sb.toString().trim();
    }

    /**
     * Joins like joinLabels, but adds the 'Match:' line only when at least one label was appended.
     * If all are blank it returns an empty string.
     */
    private static String joinMatchLabels(final String orientation, final String dsLevel, final String contrastPresence,
            final String filterLevel, final String superClassMatch) {
        StringBuffer sb = new StringBuffer();
        if (!StringUtils.isBlank(orientation)) {
            sb.append(orientation).append(' ');
        }
        if (!StringUtils.isBlank(dsLevel)) {
            sb.append(dsLevel).append(' ');
        }
        if (!StringUtils.isBlank(contrastPresence)) {
            sb.append(contrastPresence).append(' ');
        }
        if (!StringUtils.isBlank(filterLevel)) {
            sb.append(filterLevel).append(' ');
        }
        if (!StringUtils.isBlank(superClassMatch)) {
            sb.append(superClassMatch);
        }

        if (sb.length() > 0) {
            sb.insert(0, "Match:\n");
        }
        return sb.toString().trim();
    }

    /**
     * For thinnest or thickest, the dataset must be the exact series that findClosestSlice picks
     * from all datasets. For any other value, every trimmed image must carry element 205 with a
     * thickness that the range contains, so one image without it fails the whole dataset.
     */
    public boolean matchesThickness(final DatasetTypeSliceThickness sliceThickness, final DatasetInspector di,
            final Collection<DatasetInspector> datasets) {
        assert sliceThickness != null;
        if (sliceThickness == DatasetTypeSliceThickness.thinnest) {
            return SeriesDatasetType.isSameSeries(di, findClosestSlice(datasets, true));
        } else if (sliceThickness == DatasetTypeSliceThickness.thickest) {
            return SeriesDatasetType.isSameSeries(di, findClosestSlice(datasets, false));
        } else {
            for (ImageId imageId : (List<ImageId>) di.getTrimmedImageIds()) {
                ImageDicomValueAccessor accessor = di.getHeader().getValueAccessor(imageId);
                if (!hasSliceThickness(accessor)) {
                    return false;
                }
                if (!sliceThickness.containsThickness(getSliceThickness(accessor, Double.MAX_VALUE))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Keeps a candidate only if its middle-image thickness is strictly below (thin) or above
     * (thick) the best so far. Candidates that fail matchesImage or lack element 205 are skipped.
     * If none qualifies it returns null. E.g. thicknesses 5, 1.25 and 1.25 with thin pick the
     * second, because the tie keeps the earlier one.
     */
    private DatasetInspector findClosestSlice(final Collection<DatasetInspector> datasets, final boolean thin) {
        DatasetInspector result = null;
        double refThick = thin ? Double.MAX_VALUE : Double.MIN_VALUE;
        for (DatasetInspector candidate : datasets) {
            if (!matchesImage(candidate)) {
                continue;
            }
            ImageDicomValueAccessor accessor = candidate.getMiddleValueAccessor();
            if (!hasSliceThickness(accessor)) {
                continue;
            }
            double thick = getSliceThickness(accessor, refThick);
            if ((thin && thick >= refThick) || (!thin && thick <= refThick)) {
                continue;
            }
            result = candidate;
            refThick = thick;
        }
        return result;
    }

    /**
     * Checks for element 205 in the pixel value measures accessor derived from the image accessor.
     */
    private static boolean hasSliceThickness(final ImageDicomValueAccessor accessor) {
        return DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(accessor)
            .hasElement(205);
    }

    private static double getSliceThickness(final ImageDicomValueAccessor accessor, final double defaultThickness) {
        return ImagingDicomUtils.getSliceThickness(accessor, defaultThickness);
    }

    /**
     * Extends the superclass hash with the four criteria, counting null as 0, to stay consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (contrastPresence == null ? 0 : contrastPresence.hashCode());
        result = prime * result + (sliceThickness == null ? 0 : sliceThickness.hashCode());
        result = prime * result + (orientation == null ? 0 : orientation.hashCode());
        result = prime * result + (windowLevel == null ? 0 : windowLevel.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Superclass state must be equal before the criteria are compared.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ViewDatasetType other = (ViewDatasetType) obj;
        if (contrastPresence == null) {
            if (other.contrastPresence != null) {
                return false;
            }
        } else if (!contrastPresence.equals(other.contrastPresence)) {
            return false;
        }
        if (sliceThickness == null) {
            if (other.sliceThickness != null) {
                return false;
            }
        } else if (!sliceThickness.equals(other.sliceThickness)) {
            return false;
        }
        if (orientation == null) {
            if (other.orientation != null) {
                return false;
            }
        } else if (!orientation.equals(other.orientation)) {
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
