/*
 * Dataset type tied to one concrete series. It captures an image dataset's series header and image
 * ids at construction. It matches only a dataset with the same header object and equal image ids.
 * Its labels are blank, its DICOM match is an empty clause and its weight is zero. Equality and
 * hashing use the image ids and header, so two instances built from the same dataset's header and
 * ids are equal.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Collection;
import java.util.List;

public class SeriesDatasetType implements DatasetType {

    private final SeriesHeader seriesHeader;
    private final List<ImageId> images;

    public SeriesDatasetType(final ImageDataset imageDataset) {
        this.seriesHeader = imageDataset.getSeriesHeader();
        this.images = CollectionUtilities.finalList(imageDataset.getImageIds());
    }

    @Override
    public String getLabel() {
        return " ";
    }

    @Override
    public String getViewTypeLabel() {
        return getLabel();
    }

    @Override
    public String makeViewOptionsLabel(final String filterType, final String patientSex, final String patientAge,
            final String boneResult, final String superClassMatch) {
        return "";
    }

    @Override
    public Match getDicomMatch() {
        return new Match(new Clause());
    }

    @Override
    public boolean matches(final DatasetInspector di, final Collection<DatasetInspector> loadedImageSets,
            final ControlFileLookup controlFileLookup, final boolean isModalityMatch) {
        // Wraps the stored header and ids in a new DatasetInspector so that isSameSeries can
        // compare it with the candidate.
        return isSameSeries(new DatasetInspector(getSeriesHeader(), getImages()), di);
    }

    /**
     * The headers must be the very same object, so equal but distinct headers fail. Image ids are
     * compared with equals.
     */
    public static boolean isSameSeries(final DatasetInspector base, final DatasetInspector series) {
        return base.getHeader() == series.getHeader() && base.getImageIds().equals(series.getImageIds());
    }

    private SeriesHeader getSeriesHeader() {
        return seriesHeader;
    }

    private List<ImageId> getImages() {
        return images;
    }

    @Override
    public int getMatchingWeight() {
        return 0;
    }

    /**
     * Hashes the same two fields that equals compares, counting null as 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (images == null ? 0 : images.hashCode());
        result = prime * result + (seriesHeader == null ? 0 : seriesHeader.hashCode());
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        SeriesDatasetType other = (SeriesDatasetType) obj;
        if (images == null) {
            if (other.images != null) {
                return false;
            }
        } else if (!images.equals(other.images)) {
            return false;
        }
        if (seriesHeader == null) {
            if (other.seriesHeader != null) {
                return false;
            }
        } else if (!seriesHeader.equals(other.seriesHeader)) {
            return false;
        }
        return true;
    }
}
