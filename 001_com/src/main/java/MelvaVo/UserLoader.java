/*
 * Fetches a user record from an XML data servlet and records why a load failed; it also builds
 * local users with fixed privilege sets. loadUser resolves the endpoint against the base URL and
 * builds a query with action, username, SID or password, client id and schema version. parseUser
 * then fetches the response with GET when the query is null and POST otherwise, and unmarshals a
 * Root with JAXB. Every path through parseUser sets lastStatus, so after a null user getLastStatus
 * tells the caller why. The static factories start from the default user and add privilege groups
 * on top, and copyUser makes a copy through a marshal and unmarshal round trip.
 */
package MelvaVo;

import ObdaTra.UriBuilder;

import UserXml.ErrorCode;
import UserXml.ErrorDetails;
import UserXml.ObjectFactory;
import UserXml.Root;
import UserXml.Status;
import UserXml.StatusCode;
import UserXml.XmlPreferences;
import UserXml.XmlPrivileges;
import UserXml.XmlSessionId;
import UserXml.XmlUser;

import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;

import XmlSchema.Util.LenientValidationHandler;

import com.syrobex.datamodels.user.FailureType;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.user.SessionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.collections.CollectionUtils;

/**
 * Class that handles loading a user from an XML message
 */
public class UserLoader
{
    // URL Parameter Names
    public static final String ACTION_PARAM = "action";
    /**
     * These parameter names are the keys that buildQuery sends to the servlet.
     */
    public static final String USERNAME_PARAM = "username";
    public static final String SID_PARAM = "SID";
    public static final String PASSWORD_PARAM = "password";
    public static final String CLIENT_ID_PARAM = "clientId";
    public static final String SCHEMA_VERSION_PARAM = "schemaVersion";

    private static final String GET_USER_ACTION = "getUser";

    /**
     * Stays null until the first loadUser call on this instance; after that it holds the outcome
     * of the most recent call.
     */
    private ResultCode lastStatus = null;
    private static final String LOAD_FAILED_MESSAGE = "Caught Exception in UserLoader.loadUser. Returning null";

    /**
     * Maps authentication failure types from the server's error details to specific results. A bad
     * username and a bad password both map to the same invalid username or password result, so the
     * caller cannot tell which one failed.
     */
    private static Map failureStatusMap;
    static
    {
        failureStatusMap = new HashMap();
        failureStatusMap.put(SessionException.BAD_USERNAME, ResultCode.invalidUsernamePasswordResult);
        failureStatusMap.put(SessionException.BAD_PASSWORD, ResultCode.invalidUsernamePasswordResult);
        failureStatusMap.put(SessionException.ACCOUNT_EXPIRED, ResultCode.accountExpiredResult);
        failureStatusMap.put(SessionException.NEW_USER, ResultCode.newAccountResult);
        failureStatusMap.put(SessionException.MAX_FAILURES, ResultCode.maxFailuresResult);
        failureStatusMap.put(SessionException.LOCKED_USER, ResultCode.lockedAccountResult);
        failureStatusMap.put(SessionException.PASSWORD_EXPIRED, ResultCode.passwordExpiredResult);
        // The static initializer fills the map once when the class loads; wrapping it afterwards
        // makes it read-only for mapFailure.
        failureStatusMap = Collections.unmodifiableMap(failureStatusMap);
    }

    /**
     * Loads a user from the XML data servlet
     *
     * @param baseUrl  the base URL of the servlet
     * @param endpoint the endpoint resolved against the base URL
     * @param username the username
     * @param sid      the session id, used instead of the password when not null
     * @param password the password
     * @param clientId the client id
     * @return The populated XmlUser or null if loading failed
     */
    public XmlUser loadUser(URL baseUrl, String endpoint, String username, String sid, String password, String clientId)
    {
        Log.trace("Building URL to load user: ");
        // A null base URL gives a null URL here, which parseUser reports as invalidUrlResult. A
        // malformed endpoint throws ViewerRuntimeException out of loadUser instead of returning
        // null, because resolveUrl runs outside parseUser's try block.
        URL url = resolveUrl(baseUrl, endpoint);
        String query = buildQuery(username, sid, password, clientId);

        return parseUser(url, query);
    }

    private XmlUser parseUser(URL xmlDataServletUrl, String query)
    {
        if (xmlDataServletUrl == null)
        {
            Log.error("UserLoader.loadUser: returning null user: xmlDataServletUrl passed to method is null.");
            lastStatus = ResultCode.invalidUrlResult;
            return null;
        }

        try
        {
            // loadUser always passes the query that buildQuery returns, so it takes the GET branch
            // only if that query comes back null.
            InputStream input = (query == null) ? openStream(xmlDataServletUrl) : postForStream(xmlDataServletUrl,
                    query);

            // A new JAXB context and unmarshaller are built on each call.
            Unmarshaller unmarshaller = createUnmarshaller();
            Root root = (Root) unmarshaller.unmarshal(input);
            if (root == null)
            {
                Log.error("Unmarshaller returned null when parsing input");
                lastStatus = ResultCode.dataErrorResult;
                return null;
            }
            Status status = root.getStatus();
            if (status == null)
            {
                Log.error("Unable to obtain Status from XML data");
                lastStatus = ResultCode.dataErrorResult;
                return null;
            }

            // The error code picks the default result, and a failure type found in
            // failureStatusMap overrides it. For example, FAILED_AUTHENTICATION_PASSWORD with an
            // account-expired failure type gives accountExpiredResult, while an unmapped type
            // gives passwordAuthenticationErrorResult. Any other error code gives
            // serverErrorResult whatever the failure type.
            if (status.getStatusCode() == StatusCode.ERROR)
            {
                ErrorCode errorCode = status.getErrorCode();
                // If the status lacks details or an error code, the NullPointerException lands in
                // the final catch and gives unknownErrorResult.
                String errorDetails = status.getDetails().getValue();
                FailureType failureType = SessionException.getFailureType(status.getDetails().getAuthFailureType());
                Log.error("XmlDataServlet returned ERROR Status. Error details: " + errorCode.toString() + " ["
                        + errorDetails + "]");
                if (errorCode == ErrorCode.FAILED_AUTHENTICATION_MACADDRESS)
                {
                    lastStatus = mapFailure(failureType, ResultCode.macAuthenticationErrorResult);
                    return null;
                }
                else if (errorCode == ErrorCode.FAILED_AUTHENTICATION_SID)
                {
                    lastStatus = mapFailure(failureType, ResultCode.sidAuthenticationErrorResult);
                    return null;
                }
                else if (errorCode == ErrorCode.FAILED_AUTHENTICATION_PASSWORD)
                {
                    lastStatus = mapFailure(failureType, ResultCode.passwordAuthenticationErrorResult);
                    return null;
                }
                lastStatus = ResultCode.serverErrorResult;
                return null;
            }
            Log.trace("XmlDataServlet returned OK Status. Returning user.");
            lastStatus = ResultCode.okResult;
            return root.getUser();
        }
        catch (IOException e)
        {
            // I/O and HTTP failures count as server errors, bad XML counts as a data error, and
            // any other exception counts as unknown. The specific catches must come before the
            // general Exception catch.
            Log.exception(LOAD_FAILED_MESSAGE, e);
            lastStatus = ResultCode.serverErrorResult;
            return null;
        }
        catch (JAXBException e)
        {
            Log.exception(LOAD_FAILED_MESSAGE, e);
            lastStatus = ResultCode.dataErrorResult;
            return null;
        }
        catch (Exception e)
        {
            Log.exception(LOAD_FAILED_MESSAGE, e);
            lastStatus = ResultCode.unknownErrorResult;
            return null;
        }
    }

    private ResultCode mapFailure(FailureType failureType, ResultCode defaultResult)
    {
        // HashMap accepts a null key, so a null failure type simply misses and the default result
        // is used.
        ResultCode result = (ResultCode) failureStatusMap.get(failureType);
        if (result == null)
        {
            result = defaultResult;
        }
        return result;
    }

    private static JAXBContext createContext() throws JAXBException
    {
        // The context covers the UserXml package and is loaded with this class's loader.
        return JAXBContext.newInstance("UserXml", UserLoader.class.getClassLoader());
    }

    public static Marshaller createMarshaller() throws JAXBException
    {
        return createContext().createMarshaller();
    }

    public static Unmarshaller createUnmarshaller() throws JAXBException
    {
        Unmarshaller unmarshaller = createContext().createUnmarshaller();
        // Only unmarshallers get the lenient handler; createMarshaller returns a plain marshaller.
        LenientValidationHandler.makeUnmarshallerLenient(unmarshaller);
        return unmarshaller;
    }

    private InputStream openStream(URL xmlDataServletUrl) throws IOException
    {
        Log.trace("Loading user from " + xmlDataServletUrl.toExternalForm());
        URLConnection connection = xmlDataServletUrl.openConnection();
        return connection.getInputStream();
    }

    private InputStream postForStream(URL xmlDataServletUrl, String query) throws IOException
    {
        Log.trace("Loading user by posting to " + xmlDataServletUrl.toExternalForm());
        HttpURLConnection connection = (HttpURLConnection) xmlDataServletUrl.openConnection();
        // Output must be enabled before getOutputStream; the query is sent as the POST body in the
        // platform default charset.
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        PrintWriter writer = new PrintWriter(connection.getOutputStream());
        writer.print(query);
        writer.flush();
        writer.close();
        // Reading the input sends the request, and for an HTTP status of 400 or above
        // HttpURLConnection throws IOException, which parseUser reports as serverErrorResult.
        return connection.getInputStream();
    }

    private String buildQuery(String username, String sid, String password, String clientId)
    {
        UriBuilder builder = new UriBuilder();

        Log.trace("    Setting action parameter to [" + GET_USER_ACTION + "]");
        builder.addParameter(ACTION_PARAM, GET_USER_ACTION);

        Log.trace("    Setting username parameter to [" + username + "]");
        builder.addParameter(USERNAME_PARAM, username);

        // A SID takes priority over a password and only one of them is sent; if both are null,
        // neither is sent. Both appear masked in the trace log.
        if (sid != null)
        {
            Log.trace("    Setting SID parameter to [********]");
            builder.addParameter(SID_PARAM, sid);
        }
        else if (password != null)
        {
            Log.trace("    Setting password parameter to [********]");
            builder.addParameter(PASSWORD_PARAM, password);
        }

        Log.trace("    Setting clientId parameter to [" + clientId + "]");
        builder.addParameter(CLIENT_ID_PARAM, clientId);

        Log.trace("    Setting schemaVersion parameter to [2]");
        // The schema version sent is always 2.
        builder.addParameter(SCHEMA_VERSION_PARAM, String.valueOf(2));
        return builder.getQuery();
    }

    public ResultCode getLastStatus()
    {
        return lastStatus;
    }

    /**
     * @param baseUrl the URL to resolve against
     * @return The resolved URL, or null if baseUrl was null.
     */
    private URL resolveUrl(URL baseUrl, String endpoint)
    {
        if (baseUrl == null)
        {
            return null;
        }
        try
        {
            // Standard URL resolution applies: when the base path does not end in a slash, its
            // last segment is replaced by the endpoint instead of extended.
            return new URL(baseUrl, endpoint);
        }
        catch (MalformedURLException e)
        {
            // The checked exception is wrapped in an unchecked one, so it escapes loadUser.
            throw new ViewerRuntimeException(e);
        }
    }

    /**
     * Create a dummy user with the basic viewing privileges
     *
     * @return The dummy empty user, or null is creation failed.
     */
    @SuppressWarnings("unchecked")
    public static XmlUser createDefaultUser()
    {
        try
        {
            ObjectFactory xmlFactory = new ObjectFactory();
            // The text fields are set to empty strings and the container fields to empty objects.
            // The privilege list gets seven view and search privileges that every derived user
            // inherits.
            XmlUser xmlUser = xmlFactory.createXmlUser();

            xmlUser.setUsername("");
            xmlUser.setLastName("");
            xmlUser.setFirstName("");
            xmlUser.setTelephone1("");

            XmlPreferences xmlPrefs = xmlFactory.createXmlPreferences();
            xmlPrefs.setLanguage("");
            xmlPrefs.setFirstPage("");

            xmlUser.setPreferences(xmlPrefs);

            xmlUser.setAccessibleStudies(xmlFactory.createXmlAccessibleStudies());
            xmlUser.setGroups(xmlFactory.createXmlGroups());
            XmlPrivileges xmlPrivileges = xmlFactory.createXmlPrivileges();

            xmlPrivileges.getPrivilegeList().add(PrivilegeSet.VIEW_REPORT);
            xmlPrivileges.getPrivilegeList().add(PrivilegeSet.SEARCH_BY_PATIENT_NAME);
            xmlPrivileges.getPrivilegeList().add(PrivilegeSet.VIEW_EIT_IMPRESSIONS);
            xmlPrivileges.getPrivilegeList().add(PrivilegeSet.VIEW_ER_REPORTS);
            xmlPrivileges.getPrivilegeList().add(PrivilegeSet.VIEW_IMAGE);
            xmlPrivileges.getPrivilegeList().add(PrivilegeSet.VIEW_PATIENT_NAME);
            xmlPrivileges.getPrivilegeList().add(PrivilegeSet.VIEW_TF);

            xmlUser.setPrivileges(xmlPrivileges);

            xmlUser.setSites(xmlFactory.createXmlAccessibleSites());

            XmlSessionId xmlSessionId = xmlFactory.createXmlSessionId();
            xmlSessionId.setValue("");

            xmlUser.setSessionId(xmlSessionId);

            return xmlUser;
        }
        catch (Exception ex)
        {
            Log.exception("Caught exception " + ex + " while creating default user", ex);
            return null;
        }
    }

    /**
     * Creates a default user with thumbnail and annotation privileges
     *
     * @param username The name of the user
     * @return The newly created truncated user, or null is creation failed.
     */
    public static XmlUser createThumbnailUser(String username)
    {
        try
        {
            // If createDefaultUser returns null, the NullPointerException on the next line is
            // caught and this method also returns null.
            XmlUser xmlUser = createDefaultUser();
            xmlUser.getPrivileges().getPrivilegeList().add(PrivilegeSet.THUMBNAILS);
            xmlUser.getPrivileges().getPrivilegeList().add(PrivilegeSet.ANNOTATIONS);
            xmlUser.setUsername(username);
            return xmlUser;
        }
        catch (Exception ex)
        {
            Log.exception("Caught exception " + ex + " while creating default user", ex);
            return null;
        }
    }

    /**
     * Creates a default user with basic capabilities
     *
     * @return The basic user, or null is creation failed.
     */
    private static XmlUser createAdvancedUser()
    {
        try
        {
            XmlUser xmlUser = createDefaultUser();
            // Adds four privileges to the default set; createLoginUser and
            // createUserWithPreferencePrivileges both build on this user.
            xmlUser.getPrivileges().getPrivilegeList().add(PrivilegeSet.THUMBNAILS);
            xmlUser.getPrivileges().getPrivilegeList().add(PrivilegeSet.BASIC_3D);
            xmlUser.getPrivileges().getPrivilegeList().add(PrivilegeSet.ANNOTATIONS);
            xmlUser.getPrivileges().getPrivilegeList().add(PrivilegeSet.LONG_TERM_DISK_CACHING);
            return xmlUser;
        }
        catch (Exception ex)
        {
            Log.exception("Caught exception " + ex + " while creating default user", ex);
            return null;
        }
    }

    /**
     * Create a user with automatic login, printing, viewed status and export privileges
     *
     * @param username name of the user
     * @return The basic user, or null is creation failed.
     */
    public static XmlUser createLoginUser(String username)
    {
        try
        {
            // This user has the default privileges plus the four advanced ones plus the four added
            // here.
            XmlUser xmlUser = createAdvancedUser();
            xmlUser.getPrivileges().getPrivilegeList().add(PrivilegeSet.AUTOMATIC_LOGIN);
            xmlUser.getPrivileges().getPrivilegeList().add(PrivilegeSet.DICOM_PRINT);
            xmlUser.getPrivileges().getPrivilegeList().add(PrivilegeSet.STUDY_VIEWED_STATUS);
            xmlUser.getPrivileges().getPrivilegeList().add(PrivilegeSet.EXPORT_DICOM);
            xmlUser.setUsername(username);
            return xmlUser;
        }
        catch (Exception ex)
        {
            Log.exception("Caught exception " + ex + " while creating default user", ex);
            return null;
        }
    }

    /**
     * Create a user with the offline features configured in the preferences
     *
     * @param username name of the user
     * @return The basic user, or null is creation failed.
     */
    public static XmlUser createUserWithPreferencePrivileges(String username)
    {
        try
        {
            XmlUser xmlUser = createAdvancedUser();
            // subtract keeps only the configured offline features not already in the list, so
            // addAll adds no copy of a privilege the advanced user already has. For example,
            // offline features VIEW_IMAGE and DICOM_PRINT add only DICOM_PRINT.
            Collection missingPrivileges = CollectionUtils.subtract(SystemPreferenceStore.getInstance()
                    .getOfflineFeatures(), xmlUser.getPrivileges().getPrivilegeList());
            xmlUser.getPrivileges().getPrivilegeList().addAll(missingPrivileges);
            xmlUser.setUsername(username);
            return xmlUser;
        }
        catch (Exception ex)
        {
            Log.exception("Caught exception " + ex + " while creating default user", ex);
            return null;
        }
    }

    /**
     * Returns a copy built by marshalling the user inside a Root with an OK status and empty
     * details, then unmarshalling it with the lenient unmarshaller. Unlike the factories, it lets
     * JAXBException reach the caller.
     */
    public static XmlUser copyUser(XmlUser user) throws JAXBException
    {
        ObjectFactory factory = new ObjectFactory();
        Root root = factory.createRoot();
        root.setUser(user);
        Status status = factory.createStatus();
        status.setStatusCode(StatusCode.OK);
        status.setErrorCode(ErrorCode.OK);
        ErrorDetails details = factory.createErrorDetails();
        details.setValue("");
        status.setDetails(details);
        root.setStatus(status);

        StringWriter writer = new StringWriter();
        UserLoader.createMarshaller().marshal(root, writer);
        StreamSource source = new StreamSource(new StringReader(writer.toString()));
        return ((Root) UserLoader.createUnmarshaller().unmarshal(source)).getUser();
    }
}
