/*
 * Collection-filter predicate that keeps a data model when its AccessionNumber property equals the
 * requested value, or when that property is absent.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Predicate;

final class AccessionNumberPredicate implements Predicate
{
    final String accessionNumber;

    AccessionNumberPredicate( String accessionNumber )
    {
        super();
        this.accessionNumber = accessionNumber;
    }

    @Override
    public boolean evaluate( Object obj )
    {
        DataModel result = (DataModel)obj;
        String accessionNumberValue = (String) result.getProperty( DicomAttribute.AccessionNumber );
        // A missing accession number counts as a match, so such entries survive the filter.
        if( accessionNumberValue == null )
        {
            return true;
        }
        else
        {
            // The comparison is case-sensitive, and a null requested value rejects every entry
            // that has an accession number.
            return accessionNumberValue.equals( accessionNumber );
        }
    }
}
