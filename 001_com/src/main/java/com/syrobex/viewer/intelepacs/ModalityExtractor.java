/*
 * Returns the keyed attribute after passing it through StudyRecord.splitStudyUids, so the property
 * gets that method's result rather than the raw string.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.AttributeRecord;
import MelvaVo.StudyRecord;

class ModalityExtractor extends PropertyExtractor {

    public ModalityExtractor(String key) {
        super(key);
    }

    @Override
    public Object extract(AttributeRecord basicData) {
        return StudyRecord.splitStudyUids((String) basicData.getAttribute(key));
    }
}
