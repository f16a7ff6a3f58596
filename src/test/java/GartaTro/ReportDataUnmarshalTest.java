/*
 * Unmarshals a sample ReportViewer XML document with JAXB into the GartaTro classes and checks the
 * status, patient, order headers and orders. It then shows that an unknown element makes the
 * default unmarshaller throw an UnmarshalException naming that element. An unmarshaller passed
 * through LenientValidationHandler skips the same element and reads the rest.
 */
package GartaTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import XmlSchema.Util.LenientValidationHandler;

import java.io.StringReader;
import java.util.Calendar;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;

import org.junit.Test;

public class ReportDataUnmarshalTest
{
    /**
     * One order header and one order, both keyed A1^R1, and a status that carries an error with
     * details.
     */
    private static final String DOCUMENT = "<ReportViewer SchemaVersionMajor='2' SchemaVersionMinor='4'>"
        + "<Status><statusCode>ERROR</statusCode><errorCode>FAILED_AUTHENTICATION_SID</errorCode><details>expired</details></Status>"
        + "<ReportViewerHeader impressionAlertFeatureSupported='true'>"
        + "<Patient><name>DOE^JOHN</name><id>P1</id><birthDate>1960-02-03</birthDate><sex>M</sex></Patient>"
        + "<OrderHeaderList numberOfOrderHeaders='1' studyDateLabel='Study Date'>"
        + "<OrderHeader accession='A1' requestedProcedureId='R1' pacsKey='A1^R1'><modality>CT</modality><status>signed</status>"
        + "<studyDate>2020-01-02</studyDate><description>CT HEAD</description><reportingMd>Dr A</reportingMd>"
        + "<referringPhysician>Dr B</referringPhysician></OrderHeader>"
        + "</OrderHeaderList></ReportViewerHeader>"
        + "<OrderList numberOfOrders='1'><Order accession='A1' requestedProcedureId='R1' pacsKey='A1^R1'>"
        + "<report>Normal.</report><history>none</history><impression>ok</impression></Order></OrderList>"
        + "</ReportViewer>";

    /** The unmarshaller of the package, as the report viewer's data client makes it. */
    private static Unmarshaller createUnmarshaller() throws Exception
    {
        // JAXB finds the package's ObjectFactory or jaxb.index through the given class loader.
        return JAXBContext.newInstance("GartaTro", ReportDataUnmarshalTest.class.getClassLoader()).createUnmarshaller();
    }

    @Test
    public void readsStatusPatientOrderHeadersAndOrders() throws Exception
    {
        // The root element maps to ReportViewerRoot.
        ReportViewerRoot data = (ReportViewerRoot) createUnmarshaller().unmarshal(new StringReader(DOCUMENT));

        assertEquals(2, data.getSchemaVersionMajor());
        assertEquals(4, data.getSchemaVersionMinor());
        assertEquals(StatusCode.ERROR, data.getStatus().getStatusCode());
        assertEquals(ErrorCode.FAILED_AUTHENTICATION_SID, data.getStatus().getErrorCode());
        assertEquals("expired", data.getStatus().getDetails());
        Patient patient = data.getReportViewerHeader().getPatient();
        assertEquals("DOE^JOHN", patient.getName());
        // Dates arrive as Calendar values, so 1960-02-03 gives year 1960.
        assertEquals(1960, patient.getBirthDate().get(Calendar.YEAR));
        OrderHeaderList headers = data.getReportViewerHeader().getOrderHeaderList();
        assertEquals(1, headers.getNumberOfOrderHeaders());
        assertEquals("Study Date", headers.getStudyDateLabel());
        // The cast is needed because the list is not typed as OrderHeader.
        OrderHeader header = (OrderHeader) headers.getOrderHeaderList().get(0);
        assertEquals("A1^R1", header.getPacsKey());
        assertEquals("CT HEAD", header.getDescription());
        assertEquals(2, header.getStudyDate().get(Calendar.DAY_OF_MONTH));
        assertEquals(1, data.getOrderList().getNumberOfOrders());
        Order order = (Order) data.getOrderList().getOrderList().get(0);
        assertEquals("Normal.", order.getReport());
        assertEquals("ok", order.getImpression());
    }

    @Test
    public void unknownElementStopsTheDefaultUnmarshallerButNotTheLenientOne() throws Exception
    {
        // Inserts a nested unknown element inside Patient, right after sex.
        String withUnknown = DOCUMENT.replace("<sex>M</sex>", "<sex>M</sex><nickname><first>Jo</first></nickname>");
        try {
            createUnmarshaller().unmarshal(new StringReader(withUnknown));
            // Reached only if unmarshalling did not throw, and it always fails.
            assertFalse("an unknown element must be reported", true);
        } catch (UnmarshalException expected) {
            // The message must name the unknown element.
            assertTrue(expected.getMessage(), expected.getMessage().contains("nickname"));
        }

        Unmarshaller lenient = createUnmarshaller();
        // Changes this unmarshaller in place, so that unknown elements are skipped instead of
        // failing.
        LenientValidationHandler.makeUnmarshallerLenient(lenient);
        ReportViewerRoot data = (ReportViewerRoot) lenient.unmarshal(new StringReader(withUnknown));
        // Fields before the skipped element still load, and so does the order list after it.
        assertEquals("M", data.getReportViewerHeader().getPatient().getSex());
        assertEquals(1, data.getOrderList().getOrderList().size());
    }
}
