/*
 * Builds the PeerVue "close study" command: a PeerVueMessage stamped with a time that carries the
 * PACS id, patient id and accession number as child elements.
 */
package MelvaVo;

import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

final class CloseStudyMessage extends PeerVueMessage
{
    CloseStudyMessage(Date date, String pacsId, String patientId, String accessionNumber) throws ParserConfigurationException
    {
        super(date, "close study");
        addChildElement("PacsID", pacsId);
        addChildElement("PatientID", patientId);
        addChildElement("AccessionNumber", accessionNumber);
    }


    /**
     * Stamps the message with the current time.
     */
    CloseStudyMessage(String pacsId, String patientId, String accessionNumber) throws ParserConfigurationException
    {
        this(new Date(), pacsId, patientId, accessionNumber);
    }
}
