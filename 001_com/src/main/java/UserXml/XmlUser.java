/*
 * User record with string identity and contact fields, two Calendar dates for account and password
 * expiry, and nested objects for session, sites, studies, privileges, groups and preferences, each
 * with a getter and setter. The nested types are the other interfaces of this package, which
 * ObjectFactory can create.
 */
package UserXml;

import java.util.Calendar;

public interface XmlUser
{

    public XmlSessionId getSessionId();

    public void setSessionId(XmlSessionId xmlsessionid);

    public XmlAccessibleSites getSites();

    public void setSites(XmlAccessibleSites xmlaccessiblesites);

    public XmlAccessibleStudies getAccessibleStudies();

    public void setAccessibleStudies(XmlAccessibleStudies xmlaccessiblestudies);

    /**
     * Accepted terms is kept as a string rather than a boolean.
     */
    public String getAcceptedTerms();

    public void setAcceptedTerms(String s);

    /**
     * Expiry dates are Calendar values, so they carry a time zone along with the date and time.
     */
    public Calendar getAccountExpiryDate();

    public void setAccountExpiryDate(Calendar calendar);

    public XmlPrivileges getPrivileges();

    public void setPrivileges(XmlPrivileges xmlprivileges);

    public String getHospitalId();

    public void setHospitalId(String s);

    public String getLastName();

    public void setLastName(String s);

    public String getTelephone1();

    public void setTelephone1(String s);

    public String getTelephone2();

    public void setTelephone2(String s);

    public Calendar getPasswordExpiryDate();

    public void setPasswordExpiryDate(Calendar calendar);

    public XmlGroups getGroups();

    public void setGroups(XmlGroups xmlgroups);

    public String getRadiologistId();

    public void setRadiologistId(String s);

    public String getEmail();

    public void setEmail(String s);

    public XmlPreferences getPreferences();

    public void setPreferences(XmlPreferences xmlpreferences);

    public String getUsername();

    public void setUsername(String s);

    public String getAddress();

    public void setAddress(String s);

    public String getFirstName();

    public void setFirstName(String s);
}
