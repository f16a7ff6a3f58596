/*
 * Defines the licensing wizard's data model, a map-based model keyed by the ModelProperty
 * constants declared here. It also holds marker instances for the state-selection and
 * internet-connection choices. Callers read and write values through these properties, and choice
 * values are compared by reference, so only these exact instances carry meaning.
 */
package MelvaVo;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LicenseDataModel extends MapDataModel {

    /**
     * Each marker is a distinct empty object and equality is identity, as in the == test against
     * CONNECTION_DIRECT in LicenseManager.loadLicenseFile.
     */
    public static final LicenseStateSelection STATE_SELECTION_AUTO = new LicenseStateSelection();
    public static final LicenseStateSelection STATE_SELECTION_MANUAL = new LicenseStateSelection();
    public static final InternetConnectionType CONNECTION_DIRECT = new InternetConnectionType();
    public static final InternetConnectionType CONNECTION_PROXY = new InternetConnectionType();
    public static final InternetConnectionType CONNECTION_NONE = new InternetConnectionType();
    
    public static final ModelProperty STATE_SELECTION_PROPERTY = new ModelProperty(LicenseStateSelection.class, LicenseKeys.LICENSE_TITLE + "StateSelection", LicenseKeys.LICENSE_TITLE + " State Selection");
    public static final ModelProperty FILE_PATH_PROPERTY = new ModelProperty(String.class, LicenseKeys.LICENSE_TITLE + "FilePath", LicenseKeys.LICENSE_TITLE + " File Path");
    public static final ModelProperty CONNECTION_TYPE_PROPERTY = new ModelProperty(InternetConnectionType.class, "InternetConnectionType", "Internet Connection Type");
    public static final ModelProperty PROXY_PROPERTY = new ModelProperty(String.class, "InternetConnectionProxy", "Internet Connection Proxy");
    public static final ModelProperty PORT_PROPERTY = new ModelProperty(String.class, "InternetConnectionPort", "Internet Connection Port");
    public static final ModelProperty WORKSTATION_NAME_PROPERTY = new ModelProperty(String.class, "WorkstationName", "Workstation Name");
    /**
     * Holds the LicenseStatus the wizard starts from, and later the status produced when a license
     * file is loaded.
     */
    public static final ModelProperty VALIDATION_PROPERTY = new ModelProperty(LicenseStatus.class, LicenseKeys.LICENSE_TITLE + "Validation", LicenseKeys.LICENSE_TITLE + " Validation");
    
    /**
     * Fixed, unmodifiable list returned by getProperties; a new property must also be added here
     * for the model to report it.
     */
    public static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(STATE_SELECTION_PROPERTY,
                                                                                     FILE_PATH_PROPERTY,
                                                                                     CONNECTION_TYPE_PROPERTY,
                                                                                     PROXY_PROPERTY,
                                                                                     PORT_PROPERTY,
                                                                                     WORKSTATION_NAME_PROPERTY,
                                                                                     VALIDATION_PROPERTY));

    public Collection getProperties() {
        return (PROPERTIES);
    }
}
