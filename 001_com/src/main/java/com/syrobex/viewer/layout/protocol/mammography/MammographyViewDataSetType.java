/*
 * A dataset type that matches datasets showing one specific mammography view, labelled with that
 * view's UI string. matchesDataset compares the inspector's view with the stored one and passes
 * the result, with the inspector, to the inherited isFullySatisfied check. Equality and hashing
 * extend the parent's with the view.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectors;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.viewer.layout.protocol.datasettype.MatchDatasetType;

import java.util.Collection;

public class MammographyViewDataSetType extends MatchDatasetType {

    private final MammographyView view;
    private final String label;

    public MammographyViewDataSetType(MammographyView view) {
        this.view  = view;
        // Computed once in the constructor, so the label always reflects the view given here.
        label      = MammographyViewUtils.getUiString(view);
        setWeight(1);
    }

    public MammographyView getView() {
        return view;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean matchesDataset(DatasetInspector inspector, Collection unused, ControlFileLookup controlFileLookup) {
        MammographyView mgView = DatasetInspectors.getMammographyView(inspector);
        // The collection argument is ignored; only the inspector's view and the inherited check
        // decide the match.
        return isFullySatisfied(getView().equals(mgView), inspector);
    }

    @Override
    public boolean isConfigured() {
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the parent hash with the view hash, a null view counting as 0, so that objects
        // equal under equals hash alike.
        return super.hashCode() * 31 + (view == null ? 0 : view.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // The exact class check means a subclass instance never equals this type, even with the
        // same view.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MammographyViewDataSetType other = (MammographyViewDataSetType) obj;
        if (view == null) {
            if (other.view != null) {
                return false;
            }
        } else if (!view.equals(other.view)) {
            return false;
        }
        return true;
    }

}
