/*
 * Serves as the JAXB context for the GartaTro package. The constructor hands a GrammarInfoImpl to
 * the runtime base class, and the static defaultImplementations map links each interface name to
 * its impl class name, which GrammarInfoImpl resolves by reflection. The create methods build
 * empty impl objects directly, while newInstance, getProperty and setProperty just pass through to
 * the base class. RisDataClient reaches this context by giving JAXBContext.newInstance this
 * package's name.
 */
package GartaTro;

import GartaTro.impl.JAXBVersion;
import GartaTro.impl.OrderHeaderImpl;
import GartaTro.impl.OrderHeaderListImpl;
import GartaTro.impl.OrderImpl;
import GartaTro.impl.OrderListImpl;
import GartaTro.impl.PatientImpl;
import GartaTro.impl.ReportViewerHeaderImpl;
import GartaTro.impl.ReportViewerImpl;
import GartaTro.impl.ReportViewerRootImpl;
import GartaTro.impl.StatusImpl;

import XmlSchema.generated.impl.runtime.DefaultJAXBContextImpl;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

/**
 * <p>
 * Factory class to create instances of user defined classes
 */
public class ObjectFactory extends DefaultJAXBContextImpl {

    /** Default implementations of interfaces in this package. */
    static java.util.HashMap defaultImplementations = new java.util.HashMap();

    /**
     * <p>
     * Version info of the JAXB runtime.
     */
    public static final Class version = JAXBVersion.class;


    static {
        // Filled once at class load. Keys and values are fully qualified names, and an interface
        // left out here makes getDefaultImplementation return null for it.
        defaultImplementations.put("GartaTro.OrderHeader", "GartaTro.impl.OrderHeaderImpl");
        defaultImplementations.put("GartaTro.ReportViewerRoot", "GartaTro.impl.ReportViewerRootImpl");
        defaultImplementations.put("GartaTro.OrderList", "GartaTro.impl.OrderListImpl");
        defaultImplementations.put("GartaTro.ReportViewerHeader", "GartaTro.impl.ReportViewerHeaderImpl");
        defaultImplementations.put("GartaTro.Status", "GartaTro.impl.StatusImpl");
        defaultImplementations.put("GartaTro.ReportViewer", "GartaTro.impl.ReportViewerImpl");
        defaultImplementations.put("GartaTro.Order", "GartaTro.impl.OrderImpl");
        defaultImplementations.put("GartaTro.OrderHeaderList", "GartaTro.impl.OrderHeaderListImpl");
        defaultImplementations.put("GartaTro.Patient", "GartaTro.impl.PatientImpl");
    }

    public ObjectFactory() {
        // The grammar object is what lets the runtime recognize the ReportViewer root and find the
        // impl classes.
        super(new GrammarInfoImpl());
    }

    public Object newInstance(Class type) throws JAXBException {
        return super.newInstance(type);
    }

    public Object getProperty(String name) throws PropertyException {
        return super.getProperty(name);
    }

    public void setProperty(String name, Object value) throws PropertyException {
        super.setProperty(name, value);
    }

    /**
     * Each factory method returns a fresh, unpopulated impl instance typed as its interface.
     */
    public OrderHeader createOrderHeader() throws JAXBException {
        return new OrderHeaderImpl();
    }

    public ReportViewerRoot createReportViewerRoot() throws JAXBException {
        return new ReportViewerRootImpl();
    }

    public OrderList createOrderList() throws JAXBException {
        return new OrderListImpl();
    }

    public ReportViewerHeader createReportViewerHeader() throws JAXBException {
        return new ReportViewerHeaderImpl();
    }

    public Status createStatus() throws JAXBException {
        return new StatusImpl();
    }

    public ReportViewer createReportViewer() throws JAXBException {
        return new ReportViewerImpl();
    }

    public Order createOrder() throws JAXBException {
        return new OrderImpl();
    }

    public OrderHeaderList createOrderHeaderList() throws JAXBException {
        return new OrderHeaderListImpl();
    }

    public Patient createPatient() throws JAXBException {
        return new PatientImpl();
    }


}
