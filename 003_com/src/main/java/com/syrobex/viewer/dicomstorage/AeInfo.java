/*
 * Describes one DICOM network node (AE title, host name and port) plus a description and a query
 * flag. It is built from explicit values or from a map keyed by config entry names, and
 * getWorkstationConfigMap turns it back into such a map. Missing map entries become empty strings,
 * port 0 and a query flag of true. The nested comparator matches two records on title, host and
 * port only, ignoring description and flag.
 */
package com.syrobex.viewer.dicomstorage;

import StringUtilities.StringCheck;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AeInfo
{
    /**
     * These keys are shared by the map constructor and getWorkstationConfigMap, so a map written
     * by one is read back by the other.
     */
    private static final String PORT = "Port";
    private static final String HOSTNAME = "Hostname";
    private static final String AE_TITLE = "AE Title";
    private static final String SERVER_DESCRIPTION = "Server Description";
    private static final String ACCEPTS_QUERIES = "Accepts Queries";
    private static final String TRUE_STRING = "true";

    private final String mServerDescription;
    private final String mAeTitle;
    private final String mHostname;
    private final int mPort;
    private final boolean mAcceptsQueries;

    public AeInfo(String aeTitle, String hostname, int port)
    {
        // Unlike the map constructor, this path defaults the query flag to false and the
        // description to an empty string.
        this(aeTitle, hostname, port, "", false);
    }

    public AeInfo(String aeTitle, String hostname, int port, String description, boolean srServer)
    {
        mAeTitle = aeTitle;
        mHostname = hostname;
        mPort = port;
        mServerDescription = description;
        // The srServer argument is stored as the accepts-queries flag.
        mAcceptsQueries = srServer;
    }

    public AeInfo(Map aeConfig)
    {
        // Each entry is cast to String, so a value of any other type throws ClassCastException,
        // and a null map throws NullPointerException.
        mAeTitle = filter((String) aeConfig.get(AE_TITLE), "");
        mHostname = filter((String) aeConfig.get(HOSTNAME), "");
        // A missing, empty or non-numeric port becomes 0: "104" gives 104, while "" and "abc" both
        // fail parseInt and give 0.
        mPort = safeConvert(filter((String) aeConfig.get(PORT), ""));
        mServerDescription = filter((String) aeConfig.get(SERVER_DESCRIPTION), "");
        // A missing flag defaults to "true". Any other text gives false because the comparison is
        // exact and case-sensitive, so "TRUE" or "yes" gives false.
        mAcceptsQueries = convertToBoolean(filter((String) aeConfig.get(ACCEPTS_QUERIES), TRUE_STRING));
    }

    /**
     * Only null is replaced; an empty string present in the map is kept as is.
     */
    private static String filter(String configItem, String newVal)
    {
        if(configItem == null) {
            configItem = newVal;
        }

        return configItem;
    }

    private static boolean convertToBoolean(String configItem)
    {
        return configItem.equals(TRUE_STRING);
    }

    private static int safeConvert(String s)
    {
        int retVal = 0;

        try {
            retVal = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // If number does not parse, just assume zero for now.
        }

        return retVal;
    }
    
    public String getAeTitle() {
    	return mAeTitle;
    }
    
    public String getHostname() {
    	return mHostname;
    }
    
    public int getPort() {
    	return mPort;
    }
    
    public String getServerDescription() {
    	return mServerDescription;
    }
    
    public boolean isAcceptingQueries() {
    	return mAcceptsQueries;
    }
    
	/**
	 * Transform this object to a map keyed by the config entry names
	 */
	public Map getWorkstationConfigMap() {
	    Map outList = new HashMap();
	    outList.put(SERVER_DESCRIPTION, mServerDescription);
	    outList.put(AE_TITLE, mAeTitle);
	    outList.put(HOSTNAME, mHostname);
	    // Port and flag are written as text ("104", "true" or "false"), which is exactly the form
	    // the map constructor parses back.
	    outList.put(PORT, "" + mPort);
	    outList.put(ACCEPTS_QUERIES, "" + mAcceptsQueries);
	    return outList;
	}

	public String getUiString() {
		// The description is used unless StringCheck reports it blank, in which case the AE title
		// is shown.
		return StringCheck.isStringBlank(mServerDescription) 
		            ? mAeTitle 
		            : mServerDescription;
	}

	/** The viewer's names for the description, query flag, map and label above. */
	public String getDescription() {
		return getServerDescription();
	}

	public boolean isAcceptsQueries() {
		return isAcceptingQueries();
	}

	public Map toMap() {
		return getWorkstationConfigMap();
	}

	public String getDisplayName() {
		return getUiString();
	}

	@Override
	public String toString()
    {
        return("mAeTitle = " + mAeTitle + " mHostname = " + mHostname + " mServerDescription = " + mServerDescription
                + " mPort = " + mPort + " mAcceptsQueries = " + mAcceptsQueries);
    }
	
	/******************************************************************************************************************/
	/**
	 * ComparatorClass for comparing AeInfo records
	 */
	public static class CoreEqualityComparator implements Comparator
	{

		/* ---------------------------------------------------------
		* @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		* ---------------------------------------------------------*/
		@Override
		public int compare(Object o1, Object o2) 
		{
			// The result is only 0 for a match or -1 otherwise, including when either object is
			// not an AeInfo.
			int retVal = -1;
			
			if ((o1 instanceof AeInfo) && (o2 instanceof AeInfo))	{
				AeInfo ae1 = (AeInfo)o1;
				AeInfo ae2 = (AeInfo)o2;
								
				if (ae1.getAeTitle().equals(ae2.getAeTitle()) 
				    && ae1.getHostname().equals(ae2.getHostname())
				    && ae1.getPort() == ae2.getPort())
				{
					retVal = 0;
				}
			}
			
			return retVal;
		}
	}
}
