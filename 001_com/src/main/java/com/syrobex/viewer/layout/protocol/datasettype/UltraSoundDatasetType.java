/*
 * Describes ultrasound datasets for layout protocols, optionally narrowed to one UltraSoundType,
 * and decides whether a given dataset fits. matchesDataset first requires the US modality. It then
 * either defers to isFullySatisfied with no extra condition, or it excludes scouts and adds a cine
 * test that compares the type against the middle image. The one-argument constructor starts from
 * an empty match and sets a weight that includes a bonus when a type is given. equals and hashCode
 * extend the superclass versions with the ultrasound type.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.imaging.ImagingDicomUtils;

import java.util.Collection;

public class UltraSoundDatasetType extends MatchDatasetType {
    /**
     * Added on top of computeWeight when a type is set, so a typed entry outweighs an otherwise
     * equal untyped one by 5.
     */
    private static final int WEIGHT_BONUS = 5;

    private final UltraSoundType ultraSoundType;

    public UltraSoundDatasetType(UltraSoundType ultraSoundType) {
        this(ultraSoundType, new Match(new Clause()));
        // Only this constructor calls setWeight with the type bonus; the two-argument constructor
        // does not call setWeight.
        setWeight(weightWithType());
    }

    private int weightWithType() {
        return computeWeight() + (getUltraSoundType() == null ? 0 : WEIGHT_BONUS);
    }

    public UltraSoundDatasetType(UltraSoundType ultraSoundType, Match dicomMatch) {
        super(dicomMatch);
        this.ultraSoundType = ultraSoundType;
    }

    public UltraSoundType getUltraSoundType() {
        return ultraSoundType;
    }

    @Override
    public String getLabel() {
        return getUltraSoundType() == null ? "" : getUltraSoundType().name();
    }

    @Override
    public boolean isConfigured() {
        // Passes the type as the sole entry to allEmpty, so the answer depends only on the
        // ultrasound type.
        return allEmpty(new Object[]{getUltraSoundType()});
    }

    @Override
    public boolean matchesDataset(DatasetInspector dataset, Collection viewerDatasets, ControlFileLookup controlFiles) {
        if (!DatasetTypeMatchers.isModality(LogicalModality.US, dataset)) {
            return false;
        }

        if (isConfigured()) {
            return isFullySatisfied(true, dataset);
        } else {
            if (DatasetTypeMatchers.isScout(dataset)) {
                return false;
            }
            // Evaluates as (type == CINE) == isCine(middle image): a CINE type needs a cine
            // dataset, and any other type, or null, needs a non-cine one. For example, a null type
            // with a cine dataset gives false == true, which is false.
            return isFullySatisfied(getUltraSoundType() == UltraSoundType.CINE
                    == ImagingDicomUtils.isCine(dataset.getMiddleValueAccessor()), dataset);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Folds the type's hash into the superclass hash, with 0 for a null type, e.g. 31 *
        // superHash + 0 when untyped.
        result = prime * result + ((ultraSoundType == null) ? 0 : ultraSoundType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UltraSoundDatasetType other = (UltraSoundDatasetType) obj;
        // Compares the two types by reference, which is consistent with hashCode when each type
        // value is a single instance.
        if (ultraSoundType != other.ultraSoundType) {
            return false;
        }
        return true;
    }
}
