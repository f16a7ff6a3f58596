/*
 * Presents an XML SeriesRecord as a series header by answering element lookups from attributes of
 * the record and of its study. The patient name, both date strings and the series number are read
 * once in the constructor. Every other element is read from the record on each call.
 */
package MelvaVo;

import StringUtilities.StringJoin;

import com.archimed.dicom.Person;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

public class SeriesRecordHeader extends MinimalSeriesHeader {
    private SeriesRecord xmlSource;
    
    private final Person patientName;
    private final String studyDate;
    private final String seriesDate;
    private final Integer seriesNumber;
    
    public SeriesRecordHeader(SeriesRecord series) {
        xmlSource = series;
        
        // split throws NullPointerException if the record has no PName attribute.
        patientName = parsePersonName((String) xmlSource.getAttribute("PName"));
        
        studyDate = (String) xmlSource.getStudy().getAttribute("StuDate");
        seriesDate = (String) xmlSource.getAttribute("SerDate");
        seriesNumber = XmlSeriesHeaderUtils.convertStringToInteger((String) xmlSource.getAttribute("SerNum"));
    }

    @Override
    public Object getElementValue(int group, int element) {
        // Elements not listed here return null.

        switch (element) {
            // Date strings hold a first token and then optional text, so "X Y Z" yields "X" for
            // elements 64 and 65 and "Y Z" for elements 70 and 71.
            case 64: return createDDate(firstToken(studyDate));
            case 65: return createDDate(firstToken(seriesDate));
            case 70: return textAfterFirstToken(studyDate);
            case 71: return textAfterFirstToken(seriesDate);
            case 77: return xmlSource.getStudy().getAttribute("AccNum");
            case 81: return xmlSource.getAttribute("Mod");
            case 95: return xmlSource.getStudy().getAttribute("StuDes");
            case 97: return xmlSource.getAttribute("SerDes");
            case 147: return patientName;
            case 148: return xmlSource.getAttribute("PatID");
            case 425: return xmlSource.getStudy().getAttribute("StuInsUID");
            case 426: return xmlSource.getAttribute("SerInsUID");
            case 428: return seriesNumber;
            default: return null;
        }
    }

    public SeriesRecord getSeriesRecord() {
        return xmlSource;
    }
    
    // Turns "Last, First Middle" into a DICOM person name "Last^First^Middle".
    static Person parsePersonName(String name) {
        // The limit of 2 keeps any later commas in the given names, so "Roe, Ann B" becomes
        // "Roe^Ann^B", and "Roe" alone becomes "Roe".
        String[] nameParts = name.split(",", 2);
        String lastName = nameParts[0].trim();
        
        if (nameParts.length < 2) {
            return new Person(lastName);
        } else {
            String[] firstNameParts = nameParts[1].trim().split("\\s+");
            return new Person(lastName + "^" + StringJoin.arrayJoin(firstNameParts, "^"));
        }
    }
    
    private static String firstToken(String string) {
        return string.split("\\s+", 2)[0];
    }
    
    private String textAfterFirstToken(String string) {
        String[] tokens = string.split("\\s+", 2);
        // A string with a single token yields "" for the trailing part.
        if (tokens.length < 2) {
            return "";
        } else {
            return tokens[1];
        } 
    }

    @Override
    public int getNumberOfImages() {
        // The image count comes from the record itself, not from a list of instances.
        return xmlSource.getImageCount();
    }
    @Override
    public SeriesType getSeriesType() {
            // Delegates to the inherited resolver, passing the record's SeriesType attribute.
            return resolveSeriesType(this, (String)xmlSource.getAttribute("SeriesType"));
    }
}
