/*
 * Key kind built from the study instance UID when a presentation has a blank accession number.
 */
package com.syrobex.viewer.presentation;

import java.util.Date;

class PresentationDescriptionKey extends StudyPresentationKey
{
     public PresentationDescriptionKey(String studyUid, Date timestamp)
    {
        super( studyUid, timestamp );
    }
}
