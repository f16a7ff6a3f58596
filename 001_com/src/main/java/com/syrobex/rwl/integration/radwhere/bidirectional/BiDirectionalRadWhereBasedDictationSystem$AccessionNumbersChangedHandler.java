package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictation;

/**
 * Called when RadWhere reports that a dictation's accession numbers changed.
 */
interface BiDirectionalRadWhereBasedDictationSystem$AccessionNumbersChangedHandler {
    void handleAccessionNumbersChanged(RadWhereDictation rwDictation);
}
