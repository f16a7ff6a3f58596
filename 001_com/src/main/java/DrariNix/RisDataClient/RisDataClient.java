/*
 * Fetches report viewer data from a server over HTTP and turns it into a GartaTro object tree with
 * JAXB, all during construction. The constructor builds the URL. connect opens it, checks the
 * schema version sent in the response headers and unwraps gzip. parseInput unmarshals the body,
 * checks the version again from the XML, then rejects error statuses and missing header parts.
 * Once the constructor returns, getReportData hands out the parsed root; a failure at any step
 * throws from the constructor instead.
 */
package DrariNix.RisDataClient;

import ObdaTra.ObdaTra;

import GartaTro.ErrorCode;
import GartaTro.OrderHeaderList;
import GartaTro.ReportViewerHeader;
import GartaTro.ReportViewerRoot;
import GartaTro.Status;
import GartaTro.StatusCode;

import XmlSchema.ReportViewerXmlSchema;
import XmlSchema.Util.LenientValidationHandler;

import com.syrobex.lib.logging.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class RisDataClient {

    private final Debug mDebug;
    private final JAXBContext mJaxbContext;
    private final Unmarshaller mUnmarshaller;
    /**
     * Set once by parseInput and non-null whenever the constructor completes normally.
     */
    private ReportViewerRoot mReportData;

    public RisDataClient(String url, Debug debug) throws RisDataException, MalformedURLException, IOException {
        this(url, debug, true);
    }

    /**
     * Package-visible variant that can skip the version suffix. The suffix starts with '&', so url
     * must already carry a query string; e.g. "...?id=7" becomes "...?id=7&schemaVersion=2".
     */
    RisDataClient(String url, Debug debug, boolean appendSchemaVersion) throws RisDataException, MalformedURLException, IOException {

        mDebug = debug;

        String urlWithSchemaVersion = url;
        if (appendSchemaVersion) {
            urlWithSchemaVersion += "&schemaVersion=2";
        }

        mDebug.printTrace("In RisDataClient constructor. Creating new JAXBContext and Unmarshaller");

        try {
            mJaxbContext = JAXBContext.newInstance(GartaTro.ObjectFactory.class.getPackage().getName(), getClass().getClassLoader());

            mUnmarshaller = mJaxbContext.createUnmarshaller();

            LenientValidationHandler.makeUnmarshallerLenient(mUnmarshaller);

            InputStream istr = connect(urlWithSchemaVersion);
            parseInput(istr);

        } catch (JAXBException e) {
            mDebug.printStackTrace(e);

            // Wraps JAXB failures, including those from context and unmarshaller setup, into the
            // client's own exception type.
            throw new RisDataServerException(e);
        }

    }


    // Connects to URL using GET and returns the result input stream.
    private InputStream connect(String urlString) throws MalformedURLException, IOException, RisDataException {
        URL url = new URL(urlString);
        mDebug.printTrace("Opening connection to report viewer server: " + urlString);
        URLConnection conn = url.openConnection();
        // Reading the input stream sends the request, so the response headers are available for
        // the schema check that follows.
        InputStream istr = conn.getInputStream();
        verifySchemaCompatibilityFromHeader(conn);
        String encoding = conn.getContentEncoding();

        InputStream result;
        // Only the exact lowercase values gzip and x-gzip trigger decompression; any other or
        // absent encoding returns the raw stream.
        if (encoding != null && (encoding.equals("gzip") || encoding.equals("x-gzip"))) {
            mDebug.printTrace("Obtained compressed input stream");
            result = new GZIPInputStream(istr);
        } else {
            mDebug.printTrace("Obtained regular input stream");
            result = istr;
        }

        return result;
    }


    private void verifySchemaCompatibilityFromHeader(URLConnection conn) throws IncompatibleSchemaException {
        // 0 is passed as the fallback for each header; verifySchemaCompatibility treats a major of
        // 0 as no version given.
        int serverMajorVersionNumber = ObdaTra.getIntHeader(conn, "Syrobex-Schema-Version-Major", 0);
        int serverMinorVersionNumber = ObdaTra.getIntHeader(conn, "Syrobex-Schema-Version-Minor", 0);
        mDebug.printTrace("Checking HTTP header for server schema version");
        verifySchemaCompatibility(serverMajorVersionNumber, serverMinorVersionNumber);
    }


    /**
     * Accepts only major version 2. A major of 0 or below logs a warning and passes; 3.1 throws
     * IncompatibleSchemaException; 2.3 logs a minor-difference warning; 2.4 logs an exact match.
     * Called twice per load, once with header values and once with values from the XML.
     */
    private void verifySchemaCompatibility(int serverMajor, int serverMinor) throws IncompatibleSchemaException {
        if (serverMajor > 0) {
            String serverVersion = serverMajor + "." + serverMinor;
            if (serverMajor != 2) {
                String msg = "Server GartaTro schema version " + serverVersion + " is incompatible with client schema version " + ReportViewerXmlSchema.getSchemaVersion();
                throw new IncompatibleSchemaException(msg);
            } else {

                if (serverMinor != 4)
                    mDebug.printWarning("Minor GartaTro schema version difference: server: " + serverVersion + ", client: " + ReportViewerXmlSchema.getSchemaVersion());
                else
                    mDebug.printDebug("Server and client GartaTro schema versions match exactly (" + serverVersion + ")");
            }
        } else {
            mDebug.printWarning("Server did not provide the GartaTro schema version.");
        }
    }

    private void parseInput(InputStream istr) throws JAXBException, RisDataException {
        mDebug.printTrace("In RisDataClient.parseInput. Unmarshalling data from input stream");
        // A document root of any other type would fail this cast with ClassCastException.
        mReportData = (ReportViewerRoot) mUnmarshaller.unmarshal(istr);
        if (mReportData == null)
            throw new RisDataException("ReportData returned by server is null");

        // Runs after the null check because it reads the version fields from mReportData.
        verifySchemaCompatibilityFromXml();

        Status status = mReportData.getStatus();
        if (status != null) {
            // Equality here is identity of the StatusCode constants; a null status code is not
            // ERROR and so counts as OK.
            if (StatusCode.ERROR.equals(status.getStatusCode())) {
                ErrorCode errCode = status.getErrorCode();
                String details = status.getDetails();
                // Authentication failures throw AuthenticationException before the generic error
                // below; all other codes, including null, fall through to RisDataException.
                if (isAuthenticationError(errCode)) {
                    throw new AuthenticationException("Failed user authentication. Server returned\n" + errCode + ": " + details);
                }
                throw new RisDataException("ERROR Status returned by server: " + errCode + " [ " + details + "]");
            } else {
                mDebug.printTrace("OK Status returned by server");
            }
        } else {
            // A missing Status element is tolerated with a warning only, and parsing continues.
            mDebug.printWarning("No status info returned by server. Could be due to early PACS-2-3-6 version of XmlDataServlet");
        }

        ReportViewerHeader rvHeader = mReportData.getReportViewerHeader();
        if (rvHeader == null)
            throw new RisDataException("ReportViewerHeader returned by server is null");

        OrderHeaderList ohList = rvHeader.getOrderHeaderList();
        if (ohList == null)
            throw new RisDataException("OrderHeaderList returned by server is null");

        // The count comes from the header list's own count property, not the size of its list, and
        // is only logged.
        int nOrders = ohList.getNumberOfOrderHeaders();
        mDebug.printTrace("Data contains " + nOrders + " orders.");
    }


    private void verifySchemaCompatibilityFromXml() throws IncompatibleSchemaException {
        int majorVersionNumber = mReportData.getSchemaVersionMajor();
        int minorVersionNumber = mReportData.getSchemaVersionMinor();
        mDebug.printTrace("Checking schema version in unmarshalled objects");
        verifySchemaCompatibility(majorVersionNumber, minorVersionNumber);
    }


    public ReportViewerRoot getReportData() {
        return mReportData;
    }


    /**
     * Only MAC address, password and SID failures count; FAILED_AUTHENTICATION_USER is not listed
     * and so is reported as a plain RisDataException. A null code returns false.
     */
    private boolean isAuthenticationError(ErrorCode errCode) {
        return ErrorCode.FAILED_AUTHENTICATION_MACADDRESS.equals(errCode) || ErrorCode.FAILED_AUTHENTICATION_PASSWORD.equals(errCode) || ErrorCode.FAILED_AUTHENTICATION_SID.equals(errCode);
    }

}
