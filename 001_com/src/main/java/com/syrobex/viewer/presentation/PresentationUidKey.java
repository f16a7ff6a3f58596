/*
 * Key kind built from the accession number when a presentation has a non-blank one.
 */
package com.syrobex.viewer.presentation;

import java.util.Date;

class PresentationUidKey extends StudyPresentationKey
{
     public PresentationUidKey(String accession, Date timestamp)
    {
        super( accession, timestamp );
    }
}
