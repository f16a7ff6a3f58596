/*
 * Adjusts an image's display parameters (anchor point, rotation and flips) so the orientation read
 * from its DICOM values lines up with a desired default orientation. applyOrientation reads the
 * actual orientation and picks a side to anchor from the dataset type and the default. It then
 * finds where that side lies on the actual image axes. When both orientations span the same
 * anatomical axes, it also rebuilds rotation and flips using the axis-comparison predicates below.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.Set;

public class DisplayOrientationUtils {

    
    /**
     * Leaves displayParameters untouched when the image has no readable orientation.
     */
    public static void applyOrientation(DisplayParameters displayParameters, PatientViewOrientation defaultOrientation, DatasetType datasetType, ImageDicomValueAccessor imageAccessor) {
        PatientViewOrientation orientation = PatientViewOrientation.getPatientViewOrientation(imageAccessor);
        if (orientation == null) {
            return;
        }
        // With no default, anchorPoint gives Center and anchorDirection returns null, so anchorFor
        // reaches its null branch. The anchor is then Left for an Anterior row, Right for a
        // Posterior row, otherwise Center.
        if (defaultOrientation == null) {
            displayParameters.setAnchorPoint(anchorFor(anchorDirection(datasetType, defaultOrientation), orientation));
            return;
        } else {
            // Rotation and flips are recomputed only when the actual orientation uses the
            // default's two axes, in any order or sense. Otherwise every parameter, anchor
            // included, is left as it was.
            if (isSubsetOf(defaultOrientation, orientation)) {
                // Clears earlier flips and rotation so the values set below start from the
                // unrotated image.
                if (displayParameters.getFlipX() || displayParameters.getFlipY() || displayParameters.getRotationAngle() != 0.0) {
                    displayParameters.setFlipX(false);
                    displayParameters.setFlipY(false);
                    displayParameters.setRotationAngle(0.0);
                }
                displayParameters.setRotationAngle(Math.toRadians(0.0));
                // The anchor is computed from the orientation before any axis swap below.
                displayParameters.setAnchorPoint(anchorFor(anchorDirection(datasetType, defaultOrientation), orientation));
                // When the actual column lies along the default row axis, the image turns 90
                // degrees. The orientation is rewritten as seen after the turn: actual (row A,
                // column B) becomes (row opposite of B, column A). The flip checks then compare
                // like with like.
                if (swapsAxes(defaultOrientation, orientation)) {
                    displayParameters.setRotationAngle(Math.toRadians(90.0));
                    orientation = new PatientViewOrientation(orientation.getColumnDirection().getOppositeDirection(), orientation.getRowDirection());
                }
                // Each axis is flipped when its direction differs from the default's. After
                // alignment both share the default's axes, so a difference means the opposite
                // sense.
                displayParameters.setFlipX(isRowFlipped(defaultOrientation, orientation));
                displayParameters.setFlipY(isColumnFlipped(defaultOrientation, orientation));
            }
        }
    }

    /**
     * Converts the side chosen for the default orientation into the patient direction that side
     * points to. Right is the row direction and Left its opposite; Bottom is the column direction
     * and Top its opposite. Center gives null.
     */
    private static ImageDirection anchorDirection(DatasetType datasetType, PatientViewOrientation defaultOrientation) {
        AnchorPoint point = anchorPoint(datasetType, defaultOrientation);
        if (point == AnchorPoint.Left) {
            return defaultOrientation.getRowDirection().getOppositeDirection();
        } else if (point == AnchorPoint.Right) {
            return defaultOrientation.getRowDirection();
        } else if (point == AnchorPoint.Top) {
            return defaultOrientation.getColumnDirection().getOppositeDirection();
        } else if (point == AnchorPoint.Bottom) {
            return defaultOrientation.getColumnDirection();
        }
        return null;
    }

    /**
     * Only mammography-view dataset types with a default get a side anchor. The row axis is
     * checked first for Posterior (Right) or Anterior (Left), then the column axis for Posterior
     * (Bottom) or Anterior (Top). Anything else gives Center.
     */
    private static AnchorPoint anchorPoint(DatasetType datasetType, PatientViewOrientation defaultOrientation) {
        if (datasetType instanceof MammographyViewDataSetType && defaultOrientation != null) {
            switch (defaultOrientation.getRowDirection()) {
                case Posterior:
                    return AnchorPoint.Right;
                case Anterior:
                    return AnchorPoint.Left;
                default:
                    switch (defaultOrientation.getColumnDirection()) {
                        case Posterior:
                            return AnchorPoint.Bottom;
                        case Anterior:
                            return AnchorPoint.Top;
                        default:
                            return AnchorPoint.Center;
                    }
            }
        }
        return AnchorPoint.Center;
    }

    /**
     * Finds which side of the actual image the direction points to, using the same convention as
     * anchorDirection. A null direction falls through the four comparisons to the last branch,
     * which uses the row's Anterior or Posterior sense.
     */
    private static AnchorPoint anchorFor(ImageDirection direction, PatientViewOrientation actualOrientation) {
        if (actualOrientation.getRowDirection() == direction) {
            return AnchorPoint.Right;
        } else if (actualOrientation.getRowDirection().getOppositeDirection() == direction) {
            return AnchorPoint.Left;
        } else if (actualOrientation.getColumnDirection() == direction) {
            return AnchorPoint.Bottom;
        } else if (actualOrientation.getColumnDirection().getOppositeDirection() == direction) {
            return AnchorPoint.Top;
        } else if (direction == null) {
            if (actualOrientation.getRowDirection() == ImageDirection.Anterior) {
                return AnchorPoint.Left;
            } else if (actualOrientation.getRowDirection() == ImageDirection.Posterior) {
                return AnchorPoint.Right;
            }
        }
        return AnchorPoint.Center;
    }

    /**
     * True when the actual column lies on the default row's axis, in either sense, meaning rows
     * and columns are transposed relative to the default.
     */
    public static boolean swapsAxes(PatientViewOrientation defaultOrientation, PatientViewOrientation actualOrientation) {
        ImageDirection desiredColumn = actualOrientation.getColumnDirection();
        ImageDirection actualRow = defaultOrientation.getRowDirection();
        ImageDirection actualRowReverse = actualRow.getOppositeDirection();
        return actualRow == desiredColumn || actualRowReverse == desiredColumn;
    }

    /**
     * Builds each orientation's four directions (both senses of both axes) and checks containment.
     * It holds when the actual axes are the default's, in any order or sense.
     */
    public static boolean isSubsetOf(PatientViewOrientation defaultOrientation, PatientViewOrientation actualOrientation) {
        return directionSet(defaultOrientation).containsAll(directionSet(actualOrientation));
    }

    /**
     * Plain inequality, so a row on another axis also counts as flipped; applyOrientation calls
     * this only after aligning the axes.
     */
    public static boolean isRowFlipped(PatientViewOrientation defaultOrientation, PatientViewOrientation actualOrientation) {
        return actualOrientation.getRowDirection() != defaultOrientation.getRowDirection();
    }

    public static boolean isColumnFlipped(PatientViewOrientation defaultOrientation, PatientViewOrientation actualOrientation) {
        return actualOrientation.getColumnDirection() != defaultOrientation.getColumnDirection();
    }

    @SuppressWarnings("unchecked")
    private static Set<ImageDirection> directionSet(PatientViewOrientation orientation) {
        return CollectionUtilities.finalSet(new ImageDirection[]{orientation.getRowDirection(),
                orientation.getRowDirection().getOppositeDirection(),
                orientation.getColumnDirection(),
                orientation.getColumnDirection().getOppositeDirection()});
    }
}
