/*
 * Immutable value pairing a mammography view with a chronology tag. Two entries are equal only
 * when both the view and the tag are equal.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.ChronologyTag;

import com.syrobex.datamodels.dicom.mammography.MammographyView;

public class MammographyViewEntry {
    private final MammographyView view;
    private final ChronologyTag key;

    public MammographyViewEntry(MammographyView view, ChronologyTag key) {
        this.view = view;
        this.key  = key;
    }

    public MammographyView getView() {
        return view;
    }

    public ChronologyTag getKey() {
        return key;
    }

    @Override
    public String toString() {
        // Prints the tag, a space, then the view; a null field prints as null.
        return key + " " + view;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result      = 1;
        // Either field may be null and then counts as 0, matching the null handling in equals.
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + ((view == null) ? 0 : view.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Because the key takes part in equality, rightCc and rightCcVariant differ even though
        // they share one view object.
        MammographyViewEntry other = (MammographyViewEntry) obj;
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!key.equals(other.key)) {
            return false;
        }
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
