/*
 * Maps each Modality object to its modality string, for use with collection transformers.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.dicomtools.Modality;

import org.apache.commons.collections.Transformer;

final class ModalityStringTransformer implements Transformer {
    @Override
    public Object transform(Object object) {
        return ((Modality) object).getModalityString();
    }
}
