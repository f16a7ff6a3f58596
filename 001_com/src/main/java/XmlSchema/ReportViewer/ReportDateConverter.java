package XmlSchema.ReportViewer;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

/**
 * Reads the study dates of the report viewer data, which the server leaves empty when unknown.
 */
public class ReportDateConverter
{
    /** @return the date of an xs:date text, or null for an empty one */
    public static Calendar parseStringToDate(String value)
    {
        if (value == null || value.length() == 0) {
            return null;
        }
        return DatatypeConverter.parseDate(value);
    }
}
