/*
 * Unmarshals XML replies with a JAXB context for the UserXml package. A success reply must fill
 * the user with privileges, session, preferences and lists; an error reply must fill the status
 * details and leave the user null.
 */
package UserXml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrobex.datamodels.user.PrivilegeSet;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.junit.Test;

public class UserDocumentUnmarshalTest
{
    /** The unmarshaller of the package, as the report viewer client makes it to load the user. */
    private static Unmarshaller createUnmarshaller() throws Exception
    {
        // A JAXB context path names packages, so the classes are found through that package's
        // ObjectFactory or jaxb.index, using the test's class loader.
        return JAXBContext.newInstance("UserXml", UserDocumentUnmarshalTest.class.getClassLoader()).createUnmarshaller();
    }

    @Test
    public void readsTheUserWithPrivilegesAndSession() throws Exception
    {
        // The document has one value for each field, so each getter below has a known expected
        // value; single-quoted attributes are valid XML.
        String document = "<root SchemaVersionMajor='1' SchemaVersionMinor='3'><status><statusCode>OK</statusCode></status>"
            + "<user acceptedTerms='yes'><username>jdoe</username><lastName>Doe</lastName><firstName>John</firstName>"
            + "<address>1 St</address><email>j@x</email><telephone1>1</telephone1><telephone2>2</telephone2>"
            + "<hospitalId>H</hospitalId><radiologistId>R</radiologistId>"
            + "<preferences><language>en</language><firstPage>worklist</firstPage><colourImage>true</colourImage>"
            + "<query1>3</query1><query2>4</query2></preferences>"
            + "<accessibleStudies><accessionNumber>A1</accessionNumber><accessionNumber>A2</accessionNumber></accessibleStudies>"
            + "<groups><group>rad</group></groups>"
            + "<privileges><privilege>view_report</privilege><privilege>no_such_privilege</privilege></privileges>"
            + "<sites allAccessibleSites='false'><site>S1</site></sites>"
            + "<sessionId timeout='30' unifiedSessionManagement='true'>SID123</sessionId>"
            + "<accountExpiryDate>2030-01-01T00:00:00</accountExpiryDate></user></root>";

        // The document element is root, which binds to Root, so the cast holds.
        Root root = (Root) createUnmarshaller().unmarshal(new StringReader(document));

        assertEquals(StatusCode.OK, root.getStatus().getStatusCode());
        XmlUser user = root.getUser();
        assertEquals("jdoe", user.getUsername());
        assertTrue(user.getPrivileges().getPrivilegeList().contains(PrivilegeSet.VIEW_REPORT));
        // "no_such_privilege" has no matching PrivilegeSet constant; it is read as UNKNOWN and
        // does not fail the unmarshal.
        assertTrue(user.getPrivileges().getPrivilegeList().contains(PrivilegeSet.UNKNOWN));
        assertEquals("SID123", user.getSessionId().getValue());
        // The timeout attribute is read as the number 30, and unifiedSessionManagement as a
        // boolean.
        assertEquals(30, user.getSessionId().getTimeout());
        assertTrue(user.getSessionId().isUnifiedSessionManagement());
        assertEquals(4, user.getPreferences().getQuery2());
        // Repeated child elements become lists in document order.
        assertEquals(Arrays.asList("A1", "A2"), user.getAccessibleStudies().getAccessionNumberList());
        assertEquals(Arrays.asList("S1"), user.getSites().getSiteList());
        assertEquals(Arrays.asList("rad"), user.getGroups().getGroupList());
    }

    @Test
    public void readsTheErrorStatusWithItsDetails() throws Exception
    {
        // An error reply has no user element; details holds the text and an authFailureType
        // attribute.
        String document = "<root SchemaVersionMajor='1'><status><statusCode>ERROR</statusCode>"
            + "<errorCode>FAILED_AUTHENTICATION_SID</errorCode><details authFailureType='SID'>bad session</details></status></root>";

        Root root = (Root) createUnmarshaller().unmarshal(new StringReader(document));

        assertEquals(StatusCode.ERROR, root.getStatus().getStatusCode());
        assertEquals(ErrorCode.FAILED_AUTHENTICATION_SID, root.getStatus().getErrorCode());
        assertEquals("bad session", root.getStatus().getDetails().getValue());
        assertEquals("SID", root.getStatus().getDetails().getAuthFailureType());
        // With no user element, the user property stays null.
        assertNull(root.getUser());
    }
}
