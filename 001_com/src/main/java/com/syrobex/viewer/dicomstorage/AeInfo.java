package com.syrobex.viewer.dicomstorage;

import StringUtilities.StringCheck;

import java.util.HashMap;
import java.util.Map;

/**
 * A DICOM network peer: AE title, host, port, description, and whether it accepts queries.
 */
public class AeInfo
{
    private static final String PORT_KEY = "Port";
    private static final String HOSTNAME_KEY = "Hostname";
    private static final String AE_TITLE_KEY = "AE Title";
    private static final String DESCRIPTION_KEY = "Server Description";
    private static final String ACCEPTS_QUERIES_KEY = "Accepts Queries";

    private static final String TRUE_VALUE = "true";

    private final String description;
    private final String aeTitle;
    private final String hostname;
    private final int port;
    private final boolean acceptsQueries;

    /**
     * Create an ae info. Do not allow queries by default.
     */
    public AeInfo(String aeTitle, String hostname, int port)
    {
        this(aeTitle, hostname, port, "", false);
    }

    /**
     * Create AeInfo with the provided data.
     */
    public AeInfo(String aeTitle, String hostname, int port, String description, boolean acceptsQueries)
    {
        this.aeTitle = aeTitle;
        this.hostname = hostname;
        this.port = port;
        this.description = description;
        this.acceptsQueries = acceptsQueries;
    }

    /**
     * Create an AE Info based on a map of data. This exists so that we can store AE Info's in preferences.
     */
    public AeInfo(Map attributes)
    {
        aeTitle = stringOrDefault(attributes.get(AE_TITLE_KEY), "");
        hostname = stringOrDefault(attributes.get(HOSTNAME_KEY), "");
        port = parsePort(stringOrDefault(attributes.get(PORT_KEY), ""));
        description = stringOrDefault(attributes.get(DESCRIPTION_KEY), "");
        // A missing flag defaults to true, while the three-argument constructor defaults to false.
        acceptsQueries = parseBooleanFlag(stringOrDefault(attributes.get(ACCEPTS_QUERIES_KEY), TRUE_VALUE));
    }

    private static String stringOrDefault(Object object, String defaultString)
    {
        // A value that is present but not a String throws ClassCastException.
        return (String) (object == null ? defaultString : object);
    }

    private static boolean parseBooleanFlag(String flag)
    {
        // Case-sensitive, so "TRUE" gives false.
        return flag.equals(TRUE_VALUE);
    }

    private static int parsePort(String portString)
    {
        try
        {
            return Integer.parseInt(portString);
        }
        catch (NumberFormatException e)
        {
            // A missing or non-numeric port becomes 0.
            return 0;
        }
    }

    public String getAeTitle()
    {
        return aeTitle;
    }

    public String getHostname()
    {
        return hostname;
    }

    public int getPort()
    {
        return port;
    }
    
    /**
     * Get the description for this server.
     * @return the server description.
     */
    public String getDescription()
    {
        return description;
    }

    public boolean isAcceptsQueries()
    {
        return acceptsQueries;
    }

    /**
     * Convert this AE info to a map. This exists so that we can store all the ae infos in the
     * preferences.
     * 
     * Note that you cannot easily serialize this information to properties. It is not guaranteed to provide a
     * distinct ordering.
     */
    public Map toMap()
    {
        final Map aeInfoMap = new HashMap();
        aeInfoMap.put(DESCRIPTION_KEY, description);
        aeInfoMap.put(AE_TITLE_KEY, aeTitle);
        aeInfoMap.put(HOSTNAME_KEY, hostname);
        // Stored as strings so they can be written back as property values.
        aeInfoMap.put(PORT_KEY, "" + port);
        aeInfoMap.put(ACCEPTS_QUERIES_KEY, "" + acceptsQueries);
        return aeInfoMap;
    }

    public String getDisplayName()
    {
        // Falls back to the AE title when the description is blank.
        return (StringCheck.isStringBlank(description) ? aeTitle : description);
    }

    public String toString()
    {
        return "mAeTitle = "+aeTitle+" mHostname = "+hostname+" mServerDescription = "+description+" mPort = "+port+" mAcceptsQueries = "+acceptsQueries;
    }
}
