/*
 * Creates the JAXB context for the user XML binding and the content objects it reads and writes.
 * Constructing it hands a new GrammarInfoImpl to the runtime base class. That grammar resolves
 * interface names through the static defaultImplementations table kept here. The create methods
 * build each implementation class directly, while newInstance and the property methods defer to
 * the base class.
 */
package UserXml;

import UserXml.impl.ErrorDetailsImpl;
import UserXml.impl.JAXBVersion;
import UserXml.impl.RootImpl;
import UserXml.impl.StatusImpl;
import UserXml.impl.XmlAccessibleSitesImpl;
import UserXml.impl.XmlAccessibleStudiesImpl;
import UserXml.impl.XmlGroupsImpl;
import UserXml.impl.XmlPreferencesImpl;
import UserXml.impl.XmlPrivilegesImpl;
import UserXml.impl.XmlSessionIdImpl;
import UserXml.impl.XmlUserImpl;
import UserXml.impl.XmlUserRootImpl;

import XmlSchema.generated.impl.runtime.DefaultJAXBContextImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

public class ObjectFactory extends DefaultJAXBContextImpl
{


    /**
     * Maps each content interface's fully qualified name to its implementation class name and is
     * filled once in the static block. GrammarInfoImpl reads it by interface name, so a renamed
     * interface or class must be updated here too, or the lookup returns null.
     */
    static HashMap defaultImplementations = new HashMap();
    /**
     * Public reference to the JAXBVersion class from the impl package.
     */
    public static final Class version = JAXBVersion.class;

    static {
        defaultImplementations.put("UserXml.XmlAccessibleStudies", "UserXml.impl.XmlAccessibleStudiesImpl");
        defaultImplementations.put("UserXml.XmlUser", "UserXml.impl.XmlUserImpl");
        defaultImplementations.put("UserXml.Status", "UserXml.impl.StatusImpl");
        defaultImplementations.put("UserXml.Root", "UserXml.impl.RootImpl");
        defaultImplementations.put("UserXml.XmlPreferences", "UserXml.impl.XmlPreferencesImpl");
        defaultImplementations.put("UserXml.XmlSessionId", "UserXml.impl.XmlSessionIdImpl");
        defaultImplementations.put("UserXml.XmlPrivileges", "UserXml.impl.XmlPrivilegesImpl");
        defaultImplementations.put("UserXml.XmlAccessibleSites", "UserXml.impl.XmlAccessibleSitesImpl");
        defaultImplementations.put("UserXml.XmlUserRoot", "UserXml.impl.XmlUserRootImpl");
        defaultImplementations.put("UserXml.ErrorDetails", "UserXml.impl.ErrorDetailsImpl");
        defaultImplementations.put("UserXml.XmlGroups", "UserXml.impl.XmlGroupsImpl");
    }

    public ObjectFactory()
    {
        // Each factory gets its own GrammarInfoImpl instance, which the base class uses to
        // recognize the root element and to find implementations.
        super(new GrammarInfoImpl());
    }

    public Object newInstance(Class javaContentInterface)
        throws JAXBException
    {
        // Only forwards to the base class; the override adds no behavior of its own.
        return super.newInstance(javaContentInterface);
    }

    public Object getProperty(String name)
        throws PropertyException
    {
        return super.getProperty(name);
    }

    public void setProperty(String name, Object value)
        throws PropertyException
    {
        super.setProperty(name, value);
    }

    public XmlAccessibleStudies createXmlAccessibleStudies()
        throws JAXBException
    {
        // Each create method returns a fresh implementation without consulting
        // defaultImplementations, so changing an implementation class means updating both the
        // method and the table.
        return new XmlAccessibleStudiesImpl();
    }

    public XmlUser createXmlUser()
        throws JAXBException
    {
        return new XmlUserImpl();
    }

    public Status createStatus()
        throws JAXBException
    {
        return new StatusImpl();
    }

    public Root createRoot()
        throws JAXBException
    {
        return new RootImpl();
    }

    public XmlPreferences createXmlPreferences()
        throws JAXBException
    {
        return new XmlPreferencesImpl();
    }

    public XmlSessionId createXmlSessionId()
        throws JAXBException
    {
        return new XmlSessionIdImpl();
    }

    public XmlPrivileges createXmlPrivileges()
        throws JAXBException
    {
        return new XmlPrivilegesImpl();
    }

    public XmlAccessibleSites createXmlAccessibleSites()
        throws JAXBException
    {
        return new XmlAccessibleSitesImpl();
    }

    public XmlUserRoot createXmlUserRoot()
        throws JAXBException
    {
        return new XmlUserRootImpl();
    }

    public ErrorDetails createErrorDetails()
        throws JAXBException
    {
        return new ErrorDetailsImpl();
    }

    public XmlGroups createXmlGroups()
        throws JAXBException
    {
        return new XmlGroupsImpl();
    }

}
