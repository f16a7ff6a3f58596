/*
 * Commons Collections predicate that accepts an ImageDataset whose modality is the given one,
 * compared by reference; any other object type throws ClassCastException.
 */
package com.syrobex.viewer.convergent;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.Modality;

import org.apache.commons.collections.Predicate;

class ModalityPredicate
    implements Predicate
{
    private final Modality modality;

    ModalityPredicate(Modality modality)
    {
        this.modality = modality;
    }

    @Override
    public boolean evaluate(Object object)
    {
        return ((ImageDataset) object).getModality() == modality;
    }
}
